package com.pellevo.flymouse.util.pay;

import com.google.gson.annotations.SerializedName;

//微信支付下单返回的参数，用于组装 PayReq
public class WXPayInfo {
    /**
     * Field names match the JSON keys for Gson. Each value is copied unchanged into PayReq.
     */
    String appid;
    String partnerid;
    String prepayid;
    /**
     * The JSON key "package" is a Java keyword, so it is mapped onto packageValue.
     */
    @SerializedName("package")
    String packageValue;
    String noncestr;
    String timestamp;
    String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
