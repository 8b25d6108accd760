package com.pellevo.flymouse.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.Flow;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.SystemMsg;
import com.pellevo.flymouse.ui.activity.LoginActivityNew;
import com.pellevo.flymouse.ui.activity.MainActivity;
import com.pellevo.flymouse.ui.activity.ProgramMsgActivity;
import com.pellevo.flymouse.ui.activity.QuestionDetailActivity;
import com.pellevo.flymouse.ui.activity.SystemMsgActivity;
import com.pellevo.flymouse.ui.activity.WebViewActivity;
import com.pellevo.flymouse.ui.fragment.RepairFragment;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/** 消息: 推送来的系统消息, 活动 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends Flow {

    /**
     * The login is done through the UI so the phone number is set as the push alias.
     */
    @Test
    public void readsPushedSystemMessages() throws Exception {
        MainActivity main = main();
        //未登录: 铃铛先去登录, 登录时别名设为手机号
        click(main.findViewById(R.id.iv_msg));
        LoginActivityNew login = next(main, LoginActivityNew.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        click(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);

        //极光推来两条: 一条由测试, 一条经后台替身
        assertTrue(JPushInterface.pushMessage("13800000000", "订单已派单", "王师傅即将上门"));
        // The second message goes through the backend's push endpoint; the title and content are
        // URL-encoded. Reading one byte makes the request finish.
        try (InputStream in = new URL(server.getBaseUrl() + "admin/push?mobile=13800000000&title=" + URLEncoder.encode("回收完成", "UTF-8")
                + "&content=" + URLEncoder.encode("回收款已到账", "UTF-8")).openStream()) {
            in.read();
        }
        // Messages are stored locally by mobile number; the test waits for both.
        waitFor(() -> LitePal.where("mobile = ?", "13800000000").find(SystemMsg.class).size() == 2);

        RecyclerView rv = messages(main);
        assertEquals("订单已派单 王师傅即将上门", text(rv.getChildAt(0), R.id.tv) + " " + text(rv.getChildAt(0), R.id.tv_content));
        assertEquals("回收完成 回收款已到账", text(rv.getChildAt(1), R.id.tv) + " " + text(rv.getChildAt(1), R.id.tv_content));
        assertTrue(text(rv.getChildAt(0), R.id.tv_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Unread text is #292929 and read text #7e7e7e.
        assertEquals(Color.parseColor("#292929"), color(rv.getChildAt(0)));

        //点一条: 已读 (变灰)
        click(((ViewGroup) rv.getChildAt(0).findViewById(R.id.swipe_content)).getChildAt(0));
        assertEquals(Color.parseColor("#7e7e7e"), color(rv.getChildAt(0)));

        //左滑第二条, 点删除, 确认
        SwipeMenuLayout row = (SwipeMenuLayout) rv.getChildAt(1);
        // Duration 0 opens the menu at once.
        row.smoothOpenRightMenu(0);
        row.computeScroll();//下一帧滚动到位
        // The delete button is the first child of the right menu.
        click(((ViewGroup) row.findViewById(R.id.swipe_right)).getChildAt(0));
        assertEquals("确认删除这条消息？", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.obdato.xwlibrary.R.id.tv_message)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(com.obdato.xwlibrary.R.id.btn_sure));
        waitFor(() -> rv.getChildCount() == 1);

        //本机存着: 重开仍是一条已读
        List<SystemMsg> kept = LitePal.where("mobile = ?", "13800000000").find(SystemMsg.class);
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).isRead());
        RecyclerView again = messages(main);
        assertEquals(1, again.getChildCount());
        assertEquals("订单已派单", text(again.getChildAt(0), R.id.tv));
        assertEquals(Color.parseColor("#7e7e7e"), color(again.getChildAt(0)));
        //转屏重建: 系统恢复的消息页之外不再另加一个
        assertEquals(1, Robolectric.buildActivity(SystemMsgActivity.class).setup().recreate().get().getSupportFragmentManager().getFragments().size());
        // Removed so the emptiness check at 704 only sees messages pushed after it.
        LitePal.delete(SystemMsg.class, kept.get(0).getId());

        //登录失效 (401): 别名还在, 再推来的消息不存
        MyApplication.getInstance().goLogin();
        assertTrue(JPushInterface.pushMessage("13800000000", "优惠券到账", "满300减50"));
        // Idling runs anything posted by the push before the store is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LitePal.where("mobile = ?", "13800000000").find(SystemMsg.class).isEmpty());
    }

    @Test
    public void browsesActivitiesPageByPage() {
        List<Map<String, Object>> activities = server.state("activities");
        // 8 copies with ids a5..a12; with the 4 existing rows that is 12 activities: one page of
        // 10, then 2.
        for (int i = 5; i <= 12; i++) {
            Map<String, Object> more = new HashMap<>(activities.get(0));
            more.put("id", "a" + i);
            more.put("title", "活动" + i);
            activities.add(more);
        }
        MainActivity main = main();
        RecyclerView home = repairHome(main);
        // Row 4 of the repair home holds the "more" link for activities.
        click(rowView(home, 4).findViewById(R.id.tv_more_notice));
        ProgramMsgActivity program = next(main, ProgramMsgActivity.class);
        assertEquals("活动", ((TextView) program.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = program.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        //上拉: 下一页; 没有下一页时不再加载
        TwinklingRefreshLayout refresh = program.findViewById(R.id.refreshLayout);
        //上拉失败 (连不上): 再上拉取的仍是第二页
        offline(refresh::startLoadMore);
        refresh.startLoadMore();
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // There is no third page; the count must stay 12.
        refresh.startLoadMore();
        assertEquals(12, rv.getAdapter().getItemCount());

        //TEXT 打开活动网页, REPAIR 打开维修项目
        assertEquals("新用户首单立减20元", text(rv.getChildAt(0), R.id.tv_content));
        click(rv.getChildAt(0));
        Intent page = shadowOf(program).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("活动详情", page.getStringExtra(WebViewActivity.EXTRA_TITLE));
        assertTrue(page.getStringExtra(WebViewActivity.EXTRA_URL).endsWith("client/page/activity/a1"));
        click(rv.getChildAt(1));
        Intent repair = shadowOf(program).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), repair.getComponent().getClassName());
        assertEquals("r1", repair.getStringExtra("id"));
    }

    /** 首页, 拒绝定位 (首页照样加载) */
    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTabs(main);
        // Location is refused through the activity's permission callback (request 123), and the
        // home must still load.
        main.onRequestPermissionsResult(123, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        return main;
    }

    /**
     * Returns null if no RepairFragment is attached.
     */
    private static RecyclerView repairHome(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RepairFragment) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        return null;
    }

    /** 铃铛 → 消息 */
    private static RecyclerView messages(MainActivity main) {
        click(main.findViewById(R.id.iv_msg));
        SystemMsgActivity msg = next(main, SystemMsgActivity.class);
        assertEquals("消息", ((TextView) msg.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = msg.findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() > 0);
        return rv;
    }

    /**
     * The read state is checked through the title text color.
     */
    private static int color(View row) {
        return ((TextView) row.findViewById(R.id.tv)).getCurrentTextColor();
    }
}
