package com.pellevo.flymouse.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.pellevo.flymouse.Flow;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.ui.fragment.MallFragment;
import com.pellevo.flymouse.ui.fragment.MyFragment;
import com.pellevo.flymouse.ui.fragment.RecycleFragment;
import com.pellevo.flymouse.ui.fragment.RepairFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")//高屏: 各标签首页一屏显示完
public class MainActivityTest extends Flow {

    //换了地区后维修、回收两页重新请求的数据 (路径 + 广告位)
    private static final Set<String> TAB_CALLS = new TreeSet<>(Arrays.asList("com.mouse.fly.banner REPAIR",
            "com.mouse.fly.banner TOP", "com.mouse.fly.repairGoods.list null", "com.mouse.fly.activity.top null",
            "com.mouse.fly.repair.goods.hot.list null", "com.mouse.fly.banner RECOVER", "com.mouse.fly.recover.list null"));

    private ActivityController<? extends Activity> controller;
    private MainActivity activity;

    /** 像点桌面图标那样打开: PackageManager 给的 launcher Intent; 等地区列表到达、四个标签建好 */
    private void launch(boolean locationAllowed) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (locationAllowed) {
            // Granted before the activity is built, so it finds the permission at start and
            // doesn't ask for it.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Gives null when no launcher activity is declared, and getComponent then throws. The
        // activity it names must be MainActivity, or the cast below fails.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        activity = (MainActivity) controller.get();
        // An adapter on the pager means the four tabs exist.
        waitFor(() -> pager().getAdapter() != null);
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.viewPager);
    }

    private View page(int index) {
        return ((FragmentPagerAdapter) pager().getAdapter()).getItem(index).getView();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tab(int id) {
        click(activity.findViewById(id));
        // Lets the page change finish before title and visibility are read.
        settle(pager());
    }

    /** 等到这些文字都显示在屏幕上, 返回屏幕上的全部文字 */
    private static List<String> shows(View root, String... expected) {
        try {
            waitFor(() -> texts(root).containsAll(Arrays.asList(expected)));
        } catch (AssertionError e) {
            // On timeout, puts every text shown into the message.
            throw new AssertionError("shown: " + texts(root), e);
        }
        return texts(root);
    }

    /** 设备的 GPS 在北京 (三个地区里第二个最近), 等定位结果显示出来 */
    private void gpsInBeijing() {
        waitFor(() -> {
            // The fix is sent again on each poll, since the first could arrive before updates are
            // listened for.
            gpsFix(39.9087, 116.3975);
            return text(R.id.tv_location).equals("北京");
        });
    }

    /** 等首页大图的第一张从替身取到, 返回大图张数 */
    private static int bannerImages(View page) {
        ViewPager banner = (ViewPager) ((ViewGroup) page.findViewById(R.id.banner)).getChildAt(0);
        // Waits only for the first banner image. The count comes from the adapter, whatever has
        // loaded.
        waitFor(() -> loaded((ImageView) banner.getChildAt(0)));
        return banner.getAdapter().getCount();
    }

    private static boolean loaded(ImageView view) {
        return view.getDrawable() instanceof GlideDrawable;
    }

    /** 替身收到的、带这个地区 id 的调用 */
    @SuppressWarnings("unchecked")
    private Set<String> callsFor(String areaId) {
        Set<String> calls = new TreeSet<>();
        for (Map<String, Object> call : server.state("calls")) {
            Map<String, Object> data = (Map<String, Object>) call.get("data");
            if (areaId.equals(data.get("areaId"))) {
                // Key is the path, a space and the position. Data without a position gives 'null',
                // as in TAB_CALLS.
                calls.add(call.get("path") + " " + data.get("position"));
            }
        }
        return calls;
    }

    @Test
    public void startsWithAreaAndTabs() throws Exception {
        launch(false);
        assertEquals("成都", text(R.id.tv_location));//替身地区列表的第一个
        assertEquals("维修", text(R.id.tv_title));
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager().getAdapter();
        assertEquals(4, adapter.getCount());
        Class<?>[] tabs = {RepairFragment.class, MallFragment.class, RecycleFragment.class, MyFragment.class};
        for (int i = 0; i < 4; i++) {
            assertEquals(tabs[i], adapter.getItem(i).getClass());
        }
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("维修", "商城", "回收", "我的")));
        //还没有定位权限: 向用户要
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        //地区列表为空: 标签照样建好
        server.state("areas").clear();
        launch(false);
        assertEquals(4, pager().getAdapter().getCount());
    }

    @Test
    public void switchesTabs() throws Exception {
        launch(false);
        int[] tabs = {R.id.ll_mall, R.id.ll_recycle, R.id.ll_my, R.id.ll_repair};
        String[] titles = {"商城", "手机回收", "我的", "维修"};
        int[] pages = {1, 2, 3, 0};
        // Location shows only on the repair tab. The message icon shows on the My and repair tabs.
        boolean[] location = {false, false, false, true};
        boolean[] msg = {false, false, true, true};
        for (int i = 0; i < tabs.length; i++) {
            tab(tabs[i]);
            assertEquals(titles[i], text(R.id.tv_title));
            assertEquals(pages[i], pager().getCurrentItem());
            assertEquals(location[i], activity.findViewById(R.id.tv_location).isShown());
            assertEquals(msg[i], activity.findViewById(R.id.iv_msg).isShown());
        }
    }

    @Test
    public void locationPicksNearestAreaAndRefreshesTabs() throws Exception {
        launch(true);
        // Nothing for area 2 before the fix, so the calls awaited below come from the change of
        // area.
        assertTrue(callsFor("2").isEmpty());
        gpsInBeijing();
        assertEquals("2", MyApplication.getInstance().getArea().getId());
        waitFor(() -> callsFor("2").equals(TAB_CALLS));
        // getDistance is in metres. Chengdu to Beijing comes to about 1524.5 km, allowed within 1
        // km.
        assertEquals(1524.5, activity.getDistance(new LatLonPoint(30.5728, 104.0668), new LatLonPoint(39.9042, 116.4074)) / 1000, 1);
    }

    @Test
    public void repairAndRecycleHomesShowServerData() throws Exception {
        // The second recycle banner loses its type, so clicking it must open nothing.
        server.state("banners").get(6).remove("type");//回收的第二张大图没有类型
        launch(true);
        gpsInBeijing();
        //维修: 活动公告, 维修项目 (九个 + 其他故障), 热门维修
        List<String> shown = shows(page(0), "新用户首单立减20元", "屏幕碎裂", "后盖破损", "其他故障",
                "iPhone X", "更换外屏", "¥899.00", "华为 P20", "更换屏幕总成", "¥799.00");
        // The list stops at nine items plus 其他故障, so 系统刷机 is absent.
        assertFalse(shown.contains("系统刷机"));
        assertEquals(2, bannerImages(page(0)));
        //回收: 流程, 热门回收机型
        tab(R.id.ll_recycle);
        shows(page(2), "回收流程", "选择机型", "上门回收", "iPhone X", "¥4200.00", "小米 8", "¥1800.00");
        assertEquals(2, bannerImages(page(2)));
        //每份数据到时回收页都重设列表 (大图那一行再绑一次); 点大图仍打开它的页面
        ((RecyclerView) page(2).findViewById(R.id.rv)).getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        click(((ViewGroup) ((ViewGroup) page(2).findViewById(R.id.banner)).getChildAt(0)).getChildAt(0));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebViewActivity.EXTRA_URL).endsWith("client/page/banner/bn6"));
        //没有类型的那张: 不打开页面
        click(((ViewGroup) ((ViewGroup) page(2).findViewById(R.id.banner)).getChildAt(0)).getChildAt(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mallHomeShowsFloorsAndCategories() throws Exception {
        ((List<?>) server.state("floors").get(1).get("child")).remove(2);//中间一栏只有两件商品
        server.state("floors").get(4).put("child", new ArrayList<>());//楼层还没有商品
        launch(false);
        tab(R.id.ll_mall);
        shows(page(1), "影音娱乐");
        assertEquals(2, bannerImages(page(1)));
        //五个分类, 楼层标题与商品 (楼层第一件是大图)
        List<String> shown = shows(page(1), "手机壳", "钢化膜", "充电器", "数据线", "耳机", "手机保护", "壳膜一站配齐",
                "iPhone 8 透明手机壳", "全屏覆盖钢化膜", "充电必备", "Type-C 编织数据线", "无线充电器", "影音娱乐");
        assertFalse(shown.contains("移动电源"));
        assertFalse(shown.contains("iPhone X 硅胶手机壳"));
    }

    @Test
    public void myHomeShowsLoginThenUser() throws Exception {
        launch(false);
        tab(R.id.ll_my);
        shows(page(3), "登录/注册");
        //登录回来
        login();
        // The My page picks up the login only on resume.
        controller.pause().resume();
        List<String> shown = shows(page(3), "飞鼠用户");
        assertFalse(shown.contains("登录/注册"));
        waitFor(() -> loaded((ImageView) page(3).findViewById(R.id.iv_head)));
    }

    @Test
    public void choosingCityReloadsRepairAndRecycle() throws Exception {
        launch(false);
        click(activity.findViewById(R.id.tv_location));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser opens with request code 2000.
        assertEquals(2000, request.requestCode);
        // Main is stopped while the chooser runs and restarted after the result, as on a real
        // return.
        controller.pause().stop();
        Activity chooser = Robolectric.buildActivity(ChooseLocationActivity.class, request.intent).setup().get();
        shows(chooser.findViewById(R.id.rv), "成都", "北京", "上海");
        for (View v : chooser.findViewById(R.id.rv).getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals("上海")) {
                click(v);
            }
        }
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Delivered before the restart, so resume already sees the new area.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        controller.restart().resume();
        assertEquals("上海", text(R.id.tv_location));
        waitFor(() -> callsFor("3").equals(TAB_CALLS));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        launch(false);
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Waits past two seconds, so the next press counts as a new first press and shows the
        // toast again.
        Thread.sleep(2100);//MainActivity 读的是真实时间 (System.currentTimeMillis)
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // A third press within two seconds of the second finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
