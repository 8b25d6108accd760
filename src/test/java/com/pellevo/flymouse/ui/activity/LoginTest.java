package com.pellevo.flymouse.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obdato.xwlibrary.utils.GsonUtil;
import com.obdato.xwlibrary.utils.SPUtil;
import com.pellevo.flymouse.Flow;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.User;
import com.pellevo.flymouse.ui.fragment.MyFragment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Flow {

    /** 首页打开后 "我的" 页的视图 */
    static View myTab(MainActivity main) {
        // Waits for the tabs first, so MyFragment is in the fragment manager when searched.
        waitForTabs(main);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return f.getView();
            }
        }
        // Fails with a message instead of returning null.
        throw new AssertionError("no MyFragment");
    }

    @Test
    public void passwordLoginFromMyKeepsUserAfterRestart() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View my = myTab(main.get());
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_unlogin).getVisibility());
        click(my.findViewById(R.id.tv_login));
        LoginActivityNew login = next(main.get(), LoginActivityNew.class);

        // Checks run in order: empty phone, phone format, empty password, then the server. Each
        // click below fixes one field.
        click(login.findViewById(R.id.btn_login));
        assertEquals("手机号不能为空", toast());
        // '1380000' has only 7 digits.
        type(login, R.id.et_phone, "1380000");
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.et_phone, "13800000000");
        click(login.findViewById(R.id.btn_login));
        assertEquals("密码不能为空", toast());
        type(login, R.id.et_pwd, "654321");
        click(login.findViewById(R.id.btn_login));
        // The wrong password is rejected by the server, so the toast comes later and has to be
        // waited for. No user is stored.
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertNull(MyApplication.getInstance().getCurrentUser());

        type(login, R.id.et_pwd, "123456");
        click(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        User user = MyApplication.getInstance().getCurrentUser();
        assertEquals("13800000000", user.getMobile());
        // The user is kept as JSON under user_info, and the token has to survive the round trip.
        String kept = (String) SPUtil.get(RuntimeEnvironment.getApplication(), "user_info", "");
        assertEquals(user.getToken(), GsonUtil.fromJson(kept, User.class).getToken());
        // Login sets the JPush alias to the mobile number and leaves push running.
        assertEquals("13800000000", JPushInterface.getAlias(login));
        assertFalse(JPushInterface.isPushStopped(login));

        //回到 "我的": 显示服务器上的昵称
        main.pause().resume();
        TextView nickname = my.findViewById(R.id.tv_nickname);
        waitFor(() -> nickname.getVisibility() == View.VISIBLE);
        assertEquals("飞鼠用户", nickname.getText().toString());
        assertEquals(View.GONE, my.findViewById(R.id.ll_unlogin).getVisibility());

        //重启: 新的 MyApplication 从 SharedPreferences 读回用户, 令牌仍可用
        MyApplication restarted = new MyApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(restarted, RuntimeEnvironment.getApplication().getBaseContext());
        restarted.onCreate();
        assertSame(restarted, MyApplication.getInstance());
        assertEquals(user.getToken(), restarted.getCurrentUser().getToken());
        assertEquals(user.getToken(), restarted.getToken());
        // A new MainActivity with the restored user still gets the nickname, so the kept token is
        // accepted.
        View my2 = myTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        TextView nickname2 = my2.findViewById(R.id.tv_nickname);
        waitFor(() -> nickname2.getVisibility() == View.VISIBLE);
        assertEquals("飞鼠用户", nickname2.getText().toString());
    }

    @Test
    public void smsLoginSignsUpWithTheSentCodeOnly() throws Exception {
        //未登录时需要登录的界面先进登录页
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Address management needs a login, so this click leads to the login screen.
        click(myTab(main.get()).findViewById(R.id.rl_address_manage));
        LoginActivityNew login = next(main.get(), LoginActivityNew.class);

        // SMS mode: the password field is hidden and the button reads 下一步.
        click(login.findViewById(R.id.tv_login_type));
        assertEquals("下一步", ((TextView) login.findViewById(R.id.btn_login)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.et_pwd).getVisibility());
        click(login.findViewById(R.id.btn_login));
        assertEquals("手机号不能为空", toast());
        // 11 digits, but a leading 2 still fails the phone check.
        type(login, R.id.et_phone, "23912345678");
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入正确的手机号", toast());

        type(login, R.id.et_phone, "13912345678");
        shadowOf(main.get()).clearNextStartedActivities();
        // Moves the looper clock two seconds ahead, so the first click below is not taken as a
        // repeat of an earlier click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(login.findViewById(R.id.btn_login));
        //一秒内再点: DoubleClickUtil.isFastClick() 为 false, 不再发短信
        click(login.findViewById(R.id.btn_login));
        // Only the first click sends the SMS and opens InputCodeActivity with request code 1000.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(started.intent.toString(), 1000, started.requestCode);
        waitFor(() -> server.getSmsCode("13912345678", "LOGIN") != null);
        // Gives a second send time to arrive. It must not start another activity.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        String code = server.getSmsCode("13912345678", "LOGIN");
        assertNotNull(code);

        InputCodeActivity input = Robolectric.buildActivity(InputCodeActivity.class, started.intent).setup().get();
        TextView getCode = input.findViewById(R.id.tv_get_code);
        assertEquals("13912345678", ((TextView) input.findViewById(R.id.tv_phone)).getText().toString());
        // The countdown starts at 59 seconds, and the button can't be clicked while it runs.
        waitFor(() -> "（59秒）".equals(getCode.getText().toString()));
        assertFalse(getCode.isClickable());

        click(input.findViewById(R.id.tv_agreement));
        SettingsAndInfoTest.assertPage(next(input, WebViewActivity.class), "用户注册协议", server.getBaseUrl() + "client/page/sys/agreement");
        click(input.findViewById(R.id.btn_login));
        assertEquals("验证码不能为空", toast());
        // Always differs from the sent code: 1001 when the sent code is 1000, otherwise 1000.
        type(input, R.id.et_code, code.equals("1000") ? "1001" : "1000");
        click(input.findViewById(R.id.btn_login));
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(MyApplication.getInstance().getCurrentUser());

        //倒计时完了再点获取验证码: 替身另发一个, 用新的登录
        click(getCode);
        waitForCalls("com.mouse.fly.sendSms", 2);
        waitFor(() -> "（59秒）".equals(getCode.getText().toString()));
        type(input, R.id.et_code, server.getSmsCode("13912345678", "LOGIN"));
        click(input.findViewById(R.id.btn_login));
        waitFor(input::isFinishing);
        assertEquals("13912345678", MyApplication.getInstance().getCurrentUser().getMobile());
        assertEquals("13912345678", JPushInterface.getAlias(input));
        // A new account from SMS sign-up is named 用户 plus the last four digits, so 13912345678
        // gives 用户5678.
        Map<String, Object> created = server.state("users").get(server.state("users").size() - 1);
        assertEquals("用户5678", created.get("nickname"));
        // Passing back the code screen's result finishes the login screen with RESULT_OK too.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void logoutFromSettingsAfterConfirm() {
        login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View my = myTab(main.get());
        waitFor(() -> my.findViewById(R.id.tv_nickname).getVisibility() == View.VISIBLE);
        click(my.findViewById(R.id.rl_setting));
        SettingActivity setting = next(main.get(), SettingActivity.class);

        click(setting.findViewById(R.id.btn_loginout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录？", ((TextView) dialog.findViewById(com.obdato.xwlibrary.R.id.tv_message)).getText().toString());
        // Cancel keeps both the user and the screen.
        click(dialog.findViewById(com.obdato.xwlibrary.R.id.btn_cancel));
        assertNotNull(MyApplication.getInstance().getCurrentUser());
        assertFalse(setting.isFinishing());

        click(setting.findViewById(R.id.btn_loginout));
        click(ShadowDialog.getLatestDialog().findViewById(com.obdato.xwlibrary.R.id.btn_sure));
        assertTrue(setting.isFinishing());
        assertNull(MyApplication.getInstance().getCurrentUser());
        // Logout empties user_info, stops push and removes the alias.
        assertEquals("", SPUtil.get(setting, "user_info", ""));
        assertTrue(JPushInterface.isPushStopped(setting));
        assertNull(JPushInterface.getAlias(setting));
        // The My page shows the logged-out state only after resume.
        main.pause().resume();
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_unlogin).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.tv_nickname).getVisibility());
        assertEquals("登录/注册", ((TextView) my.findViewById(R.id.tv_login)).getText().toString());
    }

    @Test
    public void staleTokenSendsToLogin() {
        //另一处登录后本机留下的令牌服务器已不认
        MyApplication.getInstance().setUser(GsonUtil.fromJson("{\"id\":\"u1\",\"mobile\":\"13800000000\",\"token\":\"old\"}", User.class));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> MyApplication.getInstance().getCurrentUser() == null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivityNew.class.getName(), intent.getComponent().getClassName());
        // The start comes through the application context, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("您的账号在另一处登录，请重新登录", toast());
        assertEquals("", SPUtil.get(RuntimeEnvironment.getApplication(), "user_info", ""));
    }

    @Test
    public void oldLoginScreenLinksToResetAndSmsSignUp() {
        // The old screen only forwards: forgotten password to ModifyPwdActivity, sign-up to
        // LoginActivityNew.
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(old.findViewById(R.id.tv_forget_pwd));
        assertEquals(ModifyPwdActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
        click(old.findViewById(R.id.ll_to_register));
        assertEquals(LoginActivityNew.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
    }
}
