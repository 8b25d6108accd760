package com.pellevo.flymouse.util.pay;

import java.util.Map;

//支付宝 payV2 返回结果
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Each field is read from the payV2 map by key. A missing key leaves that field null.
     */
    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
