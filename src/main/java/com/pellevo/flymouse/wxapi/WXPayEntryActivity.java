package com.pellevo.flymouse.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pellevo.flymouse.util.ToastUtil;
import com.pellevo.flymouse.util.pay.WXPayUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

//微信支付结果回调, 把结果通过 EventBus 发给支付界面
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the APP_ID saved by the last WXPayUtil.pay call.
        api = WXAPIFactory.createWXAPI(this, WXPayUtil.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the new callback, not the one that
        // started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        //支付界面收到事件即显示支付成功, 所以只发成功的结果
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Posts the BaseResp itself, so subscribers must take BaseResp or a subtype.
            EventBus.getDefault().post(resp);
        } else {
            ToastUtil.show(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "已取消支付" : "支付失败");
        }
        // Always finishes, after success, cancel or failure alike.
        finish();
    }
}
