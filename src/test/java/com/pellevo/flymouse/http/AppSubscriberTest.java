package com.pellevo.flymouse.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obdato.xwlibrary.utils.GsonUtil;
import com.pellevo.flymouse.Flow;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.bean.User;
import com.pellevo.flymouse.ui.activity.LoginActivityNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

@RunWith(RobolectricTestRunner.class)
public class AppSubscriberTest extends Flow {

    /**
     * Every callback is recorded in call order. A success is recorded as "成功", so an unexpected
     * success shows up in the list comparison.
     */
    private final List<String> failures = new ArrayList<>();

    private AppSubscriber<ResultResponse<User>> subscriber() {
        return new AppSubscriber<>(new OnHttpCallBack<ResultResponse<User>>() {
            @Override
            public void onSuccessed(ResultResponse<User> success) {
                failures.add("成功");
            }

            @Override
            public void onFailed(String failed) {
                failures.add(failed);
            }
        });
    }

    private static MyApiService api(String base) {
        return RetrofitUtils.newInstence(base).create(MyApiService.class);
    }

    @Test
    public void statusAndHttpErrorsGiveTheirMessages() {
        //替身答 status 400: 它的提示
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", "13800000000");
        map.put("password", "654321");
        map.put("type", "PASSWORD");
        api(HttpConstracts.BASE_ADDRESS).login(RequestBodyUtil.constructParam("com.mouse.fly.login", map)).subscribe(subscriber());
        //HTTP 错误码, 表外的 (403、503) 也回调失败
        for (int code : new int[]{404, 500, 400, 405, 403, 503}) {
            // Each code goes straight into onError with an empty body, without a request.
            subscriber().onError(new HttpException(Response.error(code, ResponseBody.create(null, ""))));
        }
        //连不上服务器 (本机没人监听的端口)
        api("http://127.0.0.1:1/client/").login(RequestBodyUtil.constructParam("com.mouse.fly.login", map)).subscribe(subscriber());
        // Order matters: one entry per call in call order. Both real requests must have called
        // back before this line, since nothing waits for them. Codes map to: 404 and 500 → 服务器出错;
        // 400 and 405 → 错误请求; 403 and 503 → 连接服务器失败. The closed port maps to 网络断开.
        assertEquals(Arrays.asList("手机号或密码错误", "服务器出错", "服务器出错", "错误请求", "错误请求", "连接服务器失败，请稍后重试", "连接服务器失败，请稍后重试", "网络断开,请打开网络!"), failures);
    }

    @Test
    public void unauthorisedSendsToLogin() {
        //本地存着的登录已失效: 替身对 .auth. 路径答 HTTP 401
        MyApplication.getInstance().setUser(GsonUtil.fromJson("{\"id\":\"u1\",\"mobile\":\"13800000000\",\"token\":\"expired\"}", User.class));
        api(HttpConstracts.BASE_ADDRESS).getUserInfo(RequestBodyUtil.constructParam("com.mouse.fly.auth.myInfo", null)).subscribe(subscriber());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("您的账号在另一处登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.getInstance().getCurrentUser());
        // On 401 neither onSuccessed nor onFailed runs; the only effects are the login screen, the
        // toast and the cleared user.
        assertEquals(0, failures.size());
    }
}
