package com.pellevo.flymouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.stub.BackendServer;
import com.pellevo.flymouse.ui.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 测试的共用部分: 每个测试一个后台替身服务器 (本机端口, 系统属性 flymouse.server 指向它),
 * 等待异步请求回到主线程, 点击后让主线程跑完 (ButterKnife 的防连点要靠它复位).
 */
public abstract class Flow {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so each test gets its own server.
        server = BackendServer.start(0);
        System.setProperty("flymouse.server", "127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so no later code reaches a stopped server.
        System.clearProperty("flymouse.server");
    }

    /** 断网 (指向本机没人监听的端口) 时做 step, 等它的请求失败 (提示网络断开), 再联网 */
    protected void offline(Runnable step) {
        // Reset so an earlier identical toast can't satisfy the wait below.
        ShadowToast.reset();
        // Nothing listens on local port 1, so the connection is refused at once. The address is
        // restored only after the failure toast, so the request was built while offline.
        System.setProperty("flymouse.server", "127.0.0.1:1");
        step.run();
        waitFor(() -> "网络断开,请打开网络!".equals(toast()));
        System.setProperty("flymouse.server", "127.0.0.1:" + server.getPort());
    }

    /** 演示用户 (种子数据) 用登录页的同一请求登录, 存进 MyApplication */
    protected void login() {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", "13800000000");
        map.put("password", "123456");
        map.put("type", "PASSWORD");
        // toBlocking() holds the test thread until the login response arrives.
        MyApplication.getInstance().setUser(RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .login(RequestBodyUtil.constructParam("com.mouse.fly.login", map)).toBlocking().first().getData());
    }

    /** 替身收到 n 次 path 调用后, 主线程 0.3 秒没有新消息: 这些调用的回应都已处理 (购物车进来时取两次数据) */
    protected void waitForCalls(String path, int n) {
        waitFor(() -> {
            // The call log is read under the server's lock.
            synchronized (server) {
                return server.state("calls").stream().filter(c -> path.equals(c.get("path"))).count() >= n;
            }
        });
        // The 300 ms timer restarts whenever the main looper had work. It ends only after 300 ms
        // with nothing queued.
        long quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() - quiet < 300) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** 跑主线程, 直到条件成立 (最多 10 秒) */
    public static void waitFor(Condition condition) {
        // 10 s limit. After that, assertTrue fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The main looper runs before each check, so posted callbacks can make the condition
            // true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** 滚到列表第 position 项, 返回它的界面 (数据陆续到来时前面各项的高度会变, 所以每回都重滚) */
    public static View rowView(RecyclerView rv, int position) {
        waitFor(() -> {
            // Scrolls again on every try, because rows added meanwhile move the target.
            rv.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** 列表的数据条数: 没有数据时 BaseQuickAdapter 的空视图占的那一项不算 */
    public static int rowCount(RecyclerView rv) {
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        // For example, an empty list shows one EMPTY_VIEW item and counts 0, while one real row
        // also has 1 item and counts 1.
        return adapter.getItemCount() == 1 && adapter.getItemViewType(0) == BaseQuickAdapter.EMPTY_VIEW ? 0 : adapter.getItemCount();
    }

    /** 首页的四页 (Fragment) 都建好了: 区域列表回来之后, ViewPager 下一次布局时 */
    public static void waitForTabs(MainActivity main) {
        // getFragments() can be null before any fragment is added.
        waitFor(() -> main.getSupportFragmentManager().getFragments() != null && main.getSupportFragmentManager().getFragments().size() >= 4);
    }

    /** 下一个启动的界面 (系统的权限请求不算) */
    public static Intent next(Activity from) {
        while (true) {
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            Intent intent = shadowOf(from).getNextStartedActivity();
            // Permission requests are taken off the queue and skipped, and the loop waits for the
            // next intent.
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                return intent;
            }
        }
    }

    /** 上一个界面启动的界面, 用它的 Intent 建起来 */
    public static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent intent = next(from);
        // On mismatch, the message shows the whole intent.
        assertEquals(intent.toString(), new ComponentName(from, c), intent.getComponent());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(View view) {
        // performClick returns false when no listener is attached, so a dead view fails the test.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    //SDK 自己的网络请求 (支付宝、高德等) 走本机一个不通的代理: 不出本机, 也不解析外面的域名; 替身服务器在 127.0.0.1, 不走代理
    static {
        // Runs once when the class loads, before any test. Java's default non-proxy hosts include
        // localhost and 127.*, so the local server is reached directly.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "9");
        }
    }

    /** 屏幕上看得见的、view 里的文字 (可见且在屏幕范围内的 TextView, 按界面顺序) */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        View root = view.getRootView();
        // The walk starts at the root with the full screen, so clipping by ancestors counts. Text
        // is collected only at or below view.
        collect(root, new Rect(0, 0, root.getWidth(), root.getHeight()), view, root == view, texts);
        return texts;
    }

    //visible: 这个 view 露出的部分 (自身坐标)
    private static void collect(View view, Rect visible, View within, boolean inside, List<String> texts) {
        // GONE and INVISIBLE views, and fully clipped ones, are skipped together with their
        // children.
        if (view.getVisibility() != View.VISIBLE || visible.isEmpty()) {
            return;
        }
        // inside turns true at within and stays true below it.
        if (inside && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                Rect r = new Rect(visible);
                // Shifts into content coordinates before testing child bounds, then into the
                // child's own. For example, parent scrolled 100: visible 0–800 becomes 100–900, a
                // child at 500–1200 gives 500–900, and after the offset 0–400.
                r.offset(view.getScrollX(), view.getScrollY());
                if (r.intersect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom())) {
                    r.offset(-child.getLeft(), -child.getTop());
                    collect(child, r, within, inside || child == within, texts);
                }
            }
        }
    }

    /** ViewPager 的翻页动画走完 (设备上由画下一帧时的 computeScroll 推进), 远处的页随之销毁视图 */
    public static void settle(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll is called by hand because no frames are drawn here.
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** 设备的 GPS 报一次位置 (先让时钟走 1 秒, 太密的位置会被 LocationManager 丢掉) */
    public static void gpsFix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix claims 5 m accuracy.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // Elapsed-realtime time comes from the shadow clock that was just advanced.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
    }
}
