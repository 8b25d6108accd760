/*
 * Shows the customer-service page. Tapping the online-service row fetches the service phone number
 * from the server and then asks the user to confirm before dialing it. getSystemInfo stores the
 * response in systemInfo, and the dialog's confirm button reads that field, so the dialog is only
 * built after a successful request. The request's Subscription is kept so that onDestroy can
 * unsubscribe it.
 */
package com.pellevo.flymouse.ui.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdato.xwlibrary.utils.PhoneUtil;
import com.obdato.xwlibrary.view.NormalDialog;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.bean.SystemInfo;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ServiceCenterActivity extends AppActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_online_service)
    RelativeLayout rlOnlineService;
    /**
     * Set by the latest successful system-info request; its content is both shown in the dialog
     * message and dialed on confirm.
     */
    SystemInfo systemInfo;
    /**
     * Holds only the most recent request; a new tap replaces it.
     */
    private Subscription subscription;

    @Override
    protected int initLayout() {
        return R.layout.activity_service_center;
    }

    @Override
    protected void init() {
        tvTitle.setText("客服中心");
    }

    @OnClick({R.id.iv_back, R.id.rl_online_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_online_service:
                getSystemInfo();
                break;
        }
    }

    /**
     * 对话框提示拨打电话
     */
    private void showContactServiceDialog(String message) {
        NormalDialog.Builder builder = new NormalDialog.Builder(this);
        builder.setMessage(message);
        builder.setSUREBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dashes are stripped only for dialing, so "12-34-56" is dialed as "123456", while
                // the dialog message keeps the original format.
                PhoneUtil.callPhone(ServiceCenterActivity.this, systemInfo.getContent().contains("-") ? systemInfo.getContent().replaceAll("-", "") : systemInfo.getContent());
                dialog.dismiss();
            }
        });
        builder.setCHACELBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 获取系统信息
     */
    private void getSystemInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("code", "service");//对应的服务中心电话
        // Runs on a new thread and delivers its callback on the main thread, where the dialog can
        // be shown.
        subscription = RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getSystemInfo(RequestBodyUtil.constructParam("com.mouse.fly.sys.info", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<SystemInfo>>(new OnHttpCallBack<ResultResponse<SystemInfo>>() {
                    @Override
                    public void onSuccessed(ResultResponse<SystemInfo> resultResponse) {
                        systemInfo = resultResponse.getData();
                        showContactServiceDialog("确定拨打电话：" + systemInfo.getContent());
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps a pending response from opening a dialog on a destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
