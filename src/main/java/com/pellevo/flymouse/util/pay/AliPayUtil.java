package com.pellevo.flymouse.util.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

//支付宝支付, 结果(Map)通过 handler 发回
public class AliPayUtil {

    public AliPayUtil(final Activity activity, final Handler handler, final String orderInfo) {
        // payV2 blocks until payment ends, so it runs on its own thread. The raw Map reaches the
        // handler's thread as msg.obj, and msg.what is 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
