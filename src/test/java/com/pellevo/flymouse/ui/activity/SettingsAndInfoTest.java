package com.pellevo.flymouse.ui.activity;

import static com.pellevo.flymouse.ui.activity.LoginTest.myTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pellevo.flymouse.Flow;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.ui.fragment.RepairFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test drives the screens as a user would, then checks titles, toasts, started intents and
 * what the stub server recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndInfoTest extends Flow {

    /** 网页界面: 标题, 加载的是替身服务器上的页面, 该页面存在 */
    static void assertPage(WebViewActivity web, String title, String url) throws Exception {
        assertEquals(title, text(web, R.id.tv_title));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The WebView shadow only records the URL and does not load it, so a separate request is
        // made to prove the page exists on the server.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        // startsWith allows a charset suffix, e.g. "text/html; charset=UTF-8".
        assertTrue(c.getContentType().startsWith("text/html"));
        c.disconnect();
    }

    @Test
    public void settingsPagesAndFeedback() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);
        // The rows are clicked only after the logged-in profile has shown.
        waitFor(() -> my.findViewById(R.id.tv_nickname).getVisibility() == View.VISIBLE);
        click(my.findViewById(R.id.rl_warranty_info));
        assertPage(next(main, WebViewActivity.class), "保修信息", server.getBaseUrl() + "client/page/sys/guarantee");
        click(my.findViewById(R.id.rl_setting));
        SettingActivity setting = next(main, SettingActivity.class);
        assertEquals("设置", text(setting, R.id.tv_title));

        click(setting.findViewById(R.id.rl_about_us));
        assertPage(next(setting, WebViewActivity.class), "关于我们", server.getBaseUrl() + "client/page/sys/about");
        click(setting.findViewById(R.id.rl_question));
        assertPage(next(setting, CommonQuestionActivity.class), "常见问题", server.getBaseUrl() + "client/page/sys/question");

        click(setting.findViewById(R.id.rl_feedback));
        FeedbackActivity feedback = next(setting, FeedbackActivity.class);
        assertEquals("意见反馈", text(feedback, R.id.tv_title));
        // With nothing filled in, the feedback type is checked before the content.
        click(feedback.findViewById(R.id.btn_submit));
        assertEquals("请选择反馈类型", toast());
        // This option is stored as TECH_BAD, as asserted below.
        click(feedback.findViewById(R.id.tv3));
        click(feedback.findViewById(R.id.btn_submit));
        assertEquals("反馈内容不能为空", toast());
        type(feedback, R.id.et_content, "师傅来晚了");
        click(feedback.findViewById(R.id.btn_submit));
        // Submission is asynchronous, so the toast and server state are read only after the screen
        // finishes.
        waitFor(feedback::isFinishing);
        assertEquals("您的反馈已提交", toast());
        // Index 0 assumes no earlier feedback exists in this server state.
        Map<String, Object> saved = server.state("feedbacks").get(0);
        assertEquals("TECH_BAD", saved.get("type"));
        assertEquals("师傅来晚了", saved.get("content"));
        assertEquals("u1", saved.get("userId"));
    }

    @Test
    public void callsCustomerService() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(myTab(main).findViewById(R.id.rl_service_center));
        ServiceCenterActivity service = next(main, ServiceCenterActivity.class);
        assertEquals("客服中心", text(service, R.id.tv_title));

        click(service.findViewById(R.id.rl_online_service));
        // The dialog appears only after the phone number has been fetched.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定拨打电话：4008001234", ((TextView) dialog.findViewById(com.obdato.xwlibrary.R.id.tv_message)).getText().toString());
        click(dialog.findViewById(com.obdato.xwlibrary.R.id.btn_cancel));
        assertNull(dialIntent(service));

        //号码带 "-" 时拨号去掉
        server.state("sysInfo").get(0).put("content", "400-800-1234");
        click(service.findViewById(R.id.rl_online_service));
        // getLatestDialog still returns the first dialog until a new one opens, so the wait
        // compares against that dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog dialog2 = ShadowDialog.getLatestDialog();
        assertEquals("确定拨打电话：400-800-1234", ((TextView) dialog2.findViewById(com.obdato.xwlibrary.R.id.tv_message)).getText().toString());
        click(dialog2.findViewById(com.obdato.xwlibrary.R.id.btn_sure));
        // The message keeps the dashes, but the tel: URI drops them: "400-800-1234" becomes
        // "tel:4008001234".
        assertEquals("tel:4008001234", dialIntent(service).getData().toString());

        //点了在线客服就离开: 后到的答复不再弹框
        ActivityController<ServiceCenterActivity> left = Robolectric.buildActivity(ServiceCenterActivity.class).setup();
        // performClick returns true only when a click listener ran.
        assertTrue(left.get().findViewById(R.id.rl_online_service).performClick());
        left.pause().stop().destroy();
        // This is the third sys.info call: two taps above plus this one. The assertion below is
        // meaningful only once this reply has arrived.
        waitForCalls("com.mouse.fly.sys.info", 3);
        assertSame(dialog2, ShadowDialog.getLatestDialog());
    }

    /**
     * Drains the shadow's queue of started activities and discards any non-dial intents on the
     * way. Returns null when none is left. A second call never sees the same intent.
     */
    private static Intent dialIntent(Activity a) {
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            if (Intent.ACTION_DIAL.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void showsThisDeviceFromMyAndFromRepair() {
        // The sticky broadcast must exist before the screen reads the battery, and 80 of 100 shows
        // as "80%".
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(myTab(main).findViewById(R.id.rl_phone_info));
        PhoneInfoActivity info = next(main, PhoneInfoActivity.class);
        assertEquals("我的设备", text(info, R.id.tv_title));
        // Manufacturer in upper case, two spaces, then the model.
        String model = Build.MANUFACTURER.toUpperCase() + "  " + Build.MODEL;
        assertEquals(model, text(info, R.id.tv_phone_model));
        assertEquals("ANDROID  " + Build.VERSION.RELEASE, text(info, R.id.tv_system_version));
        DisplayMetrics dm = info.getResources().getDisplayMetrics();
        // Width, then height, e.g. "1080*1920".
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, text(info, R.id.tv_resolution_ratio));
        assertEquals("80%", text(info, R.id.tv_electric_quantity));

        //维修页的 "检测机型"
        RecyclerView repair = null;
        // If no RepairFragment is attached, repair stays null and the item lookup fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RepairFragment) {
                repair = f.getView().findViewById(R.id.rv);
            }
        }
        // Item 5 of the repair list is assumed to hold the check-model entry.
        click(AddressManageTest.item(repair, 5).findViewById(R.id.ll_check_phone_model));
        next(main, PhoneInfoActivity.class);
    }
}
