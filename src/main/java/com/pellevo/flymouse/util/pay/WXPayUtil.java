package com.pellevo.flymouse.util.pay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//微信支付, 结果由 wxapi.WXPayEntryActivity 通过 EventBus 发出
public class WXPayUtil {

    //最近一次支付用的微信 appid, WXPayEntryActivity 用它处理回调
    public static String APP_ID;

    public static WXPayUtil newInstance() {
        return new WXPayUtil();
    }

    public void pay(Activity activity, WXPayInfo info, String tag) {
        // Must be set before sendReq, because WXPayEntryActivity builds its IWXAPI from APP_ID
        // when the callback arrives.
        APP_ID = info.getAppid();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.packageValue = info.getPackageValue();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.sign = info.getSign();
        // The tag travels with the request as extData.
        req.extData = tag;
        api.sendReq(req);
    }
}
