package com.pellevo.flymouse.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdato.xwlibrary.utils.DateUtil;
import com.pellevo.flymouse.bean.SystemMsg;
import com.pellevo.flymouse.util.LoginUtil;

import cn.jpush.android.api.JPushInterface;

//极光推送的自定义消息: 存为当前用户的系统消息 (别名即用户手机号), 未登录时不存
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && LoginUtil.checkLoginStatus()) {
            Bundle bundle = intent.getExtras();
            SystemMsg systemMsg = new SystemMsg();
            // The message belongs to the user logged in when it arrives.
            systemMsg.setMobile(MyApplication.getInstance().getCurrentUser().getMobile());
            // Title and message are read as sent, and either may be null.
            systemMsg.setTitle(bundle.getString(JPushInterface.EXTRA_TITLE));
            systemMsg.setContent(bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Stamped with the receive time, not the send time.
            systemMsg.setCreateTime(DateUtil.getSMillon(System.currentTimeMillis()));
            systemMsg.save();
        }
    }
}
