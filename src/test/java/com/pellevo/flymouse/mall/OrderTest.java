package com.pellevo.flymouse.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.ui.activity.BuyOrderListActivity;
import com.pellevo.flymouse.ui.activity.ExpressDetailActivity;
import com.pellevo.flymouse.ui.activity.PayProductOrderActivity;
import com.pellevo.flymouse.ui.activity.ProductCommentActivity;
import com.pellevo.flymouse.ui.fragment.BuyOrderListFragment;
import com.pellevo.flymouse.view.PaySuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Each test gets a fresh fake backend from MallFlow; server.state lists can be changed freely
 * before the screens load.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends MallFlow {

    /** 购物订单 (全部): 各状态的行和按钮; 取消、确认收货、删除; 去评价带上订单和规格 */
    @Test
    @Config(qualifiers = "h1400dp")//四行订单都在屏上
    public void listOrders() {
        order("go1", "PAY", "d1", 1, 39);
        order("go2", "DISPATCHING", "d9", 2, 69);
        order("go3", "END", "d3", 1, 19);
        order("go4", "COMPLETE", "d7", 1, 29);
        BuyOrderListActivity activity = orders();
        RecyclerView rv = tab(activity, "ALL");
        waitFor(() -> rv.getChildCount() == 4);
        // Newest first: rows come in the reverse of creation order.
        assertEquals(Arrays.asList("订单编号：GO4", "订单编号：GO3", "订单编号：GO2", "订单编号：GO1"), texts(rv, R.id.tv_number));
        assertRow(rv, "GO4", "完成", null, "删除订单");
        assertRow(rv, "GO3", "待评价", "删除订单", "去评价");
        assertRow(rv, "GO2", "待收货", null, "确认收货");
        // PAY is shown as "待发货" and can still be cancelled.
        assertRow(rv, "GO1", "待发货", null, "取消订单");
        assertEquals("共2件商品  合计：¥138.00", ((TextView) rowOf(rv, "订单编号：GO2").findViewById(R.id.tv_amount)).getText().toString());

        // The server list keeps creation order: index 0 is go1 and index 1 is go2.
        List<Map<String, Object>> state = server.state("goodsOrders");
        sure(rowOf(rv, "订单编号：GO1").findViewById(R.id.tv_right), "确认取消该订单？");
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()) && rv.getChildCount() == 3);
        // A cancelled order leaves the ALL list but stays on the server with status CANCEL.
        assertEquals("CANCEL", state.get(0).get("status"));
        sure(rowOf(rv, "订单编号：GO2").findViewById(R.id.tv_right), "确认收到商品？");
        // The server changes first; the row label follows only after the list reloads.
        waitFor(() -> "END".equals(state.get(1).get("status")));
        waitFor(() -> "待评价".equals(((TextView) rowOf(rv, "订单编号：GO2").findViewById(R.id.tv_state)).getText().toString()));
        sure(rowOf(rv, "订单编号：GO4").findViewById(R.id.tv_right), "确认删除该订单？");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rv.getChildCount() == 2);
        // Deleting removes go4 from the server itself: 4 - 1 = 3.
        assertEquals(3, state.size());

        click(rowOf(rv, "订单编号：GO3").findViewById(R.id.tv_right));
        ShadowActivity.IntentForResult comment = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProductCommentActivity.class.getName(), comment.intent.getComponent().getClassName());
        assertEquals("goods", comment.intent.getStringExtra("type"));
        assertEquals("go3", comment.intent.getStringExtra("id"));
        // The comment page needs the goods detail id as well as the order id.
        assertEquals("d3", comment.intent.getStringExtra("goodsDetailId"));

        //新的待付款单, 下拉刷新后排在最前: 复用的行也显示待付款和它的按钮
        order("go6", "NO_PAY", "d1", 1, 39);
        ((TwinklingRefreshLayout) rv.getParent()).startRefresh();
        waitFor(() -> rv.getChildCount() == 3);
        assertRow(rv, "GO6", "待付款", "取消订单", "付款");

        //"已完成" 页只列 END (和 COMPLETE) 的订单
        order("go5", "PAY", "d1", 1, 39);
        activity.findViewById(R.id.rb_5).performClick();//RadioButton 没有点击监听, 选中即换页
        // Only go3 and go2 remain in END; go4 (COMPLETE) was already deleted.
        waitFor(() -> tab(activity, "END").getChildCount() == 2);
        assertEquals(Arrays.asList("订单编号：GO3", "订单编号：GO2"), texts(tab(activity, "END"), R.id.tv_number));

        //"待支付" 页列待付款的订单; 断网时上拉加载要收起, 联网后再上拉取到的仍是第二页
        for (int i = 7; i <= 17; i++) {
            order("go" + i, "NO_PAY", "d1", 1, 39);
        }
        activity.findViewById(R.id.rb_4).performClick();
        RecyclerView noPay = tab(activity, "NO_PAY");
        waitFor(() -> rowCount(noPay) == 10);
        // GO17 is the newest, so it is on the first page.
        assertRow(noPay, "GO17", "待付款", "取消订单", "付款");
        offline(() -> ((TwinklingRefreshLayout) noPay.getParent()).startLoadMore());
        ((TwinklingRefreshLayout) noPay.getParent()).startLoadMore();
        waitFor(() -> rowCount(noPay) == 12);
    }

    /** 订单详情: 待付款 → 立即支付 (微信没装; 支付宝未付款的提示; 支付宝 9000 → 支付成功);
     *  已发货 → 查看物流、确认收货; 待评价 → 去评价、删除订单; 待发货 → 取消订单 */
    @Test
    public void seeAndPayOrder() {
        Map<String, Object> o = order("go1", "NO_PAY", "d1", 1, 39);
        o.put("coupon", server.state("coupons").get(2));
        order("go2", "PAY", "d9", 1, 69);
        BuyOrderListActivity activity = orders();
        RecyclerView rv = tab(activity, "ALL");
        View pay = rowOf(rv, "订单编号：GO1").findViewById(R.id.tv_right);
        // Holding the server's monitor while clicking keeps the detail from arriving; nothing is
        // asserted, the clicks only must not crash.
        synchronized (server) {//详情还没到时点底部的按钮: 不闪退
            click(pay);
            // peek leaves the started intent in place, so detail() at 323 still consumes it.
            PayProductOrderActivity early = Robolectric.buildActivity(PayProductOrderActivity.class,
                    shadowOf(activity).peekNextStartedActivityForResult().intent).setup().get();
            click(early.findViewById(R.id.btn_left));
            click(early.findViewById(R.id.btn_right));
        }
        PayProductOrderActivity detail = detail(activity);
        assertEquals("订单详情", text(detail, R.id.tv_title));
        assertEquals("GO1", text(detail, R.id.tv_order_number));
        assertEquals("收货人：张三   13800000001", text(detail, R.id.tv_receiver_name));
        assertEquals("抵用-¥10.00", text(detail, R.id.tv_coupon));
        assertEquals("¥29.00", text(detail, R.id.tv_pay_price));
        assertEquals("取消订单", text(detail, R.id.btn_left));
        assertEquals("立即支付", text(detail, R.id.btn_right));

        click(detail.findViewById(R.id.btn_right));
        // The first payment defaults to WeChat; the requested pay type is what is recorded.
        waitFor(() -> "WXPAY".equals(o.get("requestPayType")));
        click(detail.findViewById(R.id.rl_alipay));
        click(detail.findViewById(R.id.btn_right));
        waitFor(() -> "ALIPAY".equals(o.get("requestPayType")) && ShadowToast.getTextOfLatestToast() != null);
        // Either toast is accepted, as long as no success dialog opens and the order stays NO_PAY.
        assertTrue(Arrays.asList("重复请求", "订单支付失败").contains(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        assertEquals("NO_PAY", o.get("status"));
        // The server is marked paid before Alipay's "9000" result is fed to the page handler, so
        // the page finds the order paid.
        server.paid("GO1", null);
        CartTest.aliResult(detail.handler, "9000");
        BuyTest.paidAndClosed(detail);
        // Without passing the result back, the list row would not refresh to "待发货".
        back(activity, detail);
        waitFor(() -> "待发货".equals(((TextView) rowOf(rv, "订单编号：GO1").findViewById(R.id.tv_state)).getText().toString()));

        //发货后: 查看物流, 确认收货
        server.ship("go1", "顺丰速运", "SF1001");
        tap(rowOf(rv, "订单编号：GO1").findViewById(R.id.tv_number));
        PayProductOrderActivity shipped = detail(activity);
        assertEquals("查看物流", text(shipped, R.id.btn_left));
        click(shipped.findViewById(R.id.btn_left));
        ExpressDetailActivity express = next(shipped, ExpressDetailActivity.class);
        assertEquals("物流详情", text(express, R.id.tv_title));
        waitFor(() -> text(express, R.id.tv_state).startsWith("物流状态"));
        assertEquals("物流状态：在途中", text(express, R.id.tv_state));
        assertEquals("物流公司：顺丰速运", text(express, R.id.tv_express_company));
        assertEquals("运单编号：SF1001", text(express, R.id.tv_express_num));
        assertEquals(Arrays.asList("商家已发货，快递已揽收", "快件已发出，正在运往收货地址"), texts(express.findViewById(R.id.rv), R.id.tv_content));
        sure(shipped.findViewById(R.id.btn_right), "确认收到商品？");
        waitFor(() -> "去评价".equals(text(shipped, R.id.btn_right)));
        assertEquals("END", o.get("status"));
        assertEquals("删除订单", text(shipped, R.id.btn_left));
        click(shipped.findViewById(R.id.btn_right));
        ShadowActivity.IntentForResult comment = shadowOf(shipped).getNextStartedActivityForResult();
        assertEquals(ProductCommentActivity.class.getName(), comment.intent.getComponent().getClassName());
        assertEquals("go1", comment.intent.getStringExtra("id"));
        // Once the order has reached END, the left button deletes the order.
        sure(shipped.findViewById(R.id.btn_left), "确定删除该订单？");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && shipped.isFinishing());
        assertFalse(server.state("goodsOrders").contains(o));

        //待发货: 只有一个按钮, 取消订单
        tap(rowOf(rv, "订单编号：GO2").findViewById(R.id.tv_number));
        PayProductOrderActivity paid = detail(activity);
        assertEquals(View.GONE, paid.findViewById(R.id.ll_two_btn).getVisibility());
        sure(paid.findViewById(R.id.tv_btn), "确定取消该订单？");
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()) && paid.isFinishing());
        // go1 was deleted, so index 0 is now go2.
        assertEquals("CANCEL", server.state("goodsOrders").get(0).get("status"));
    }

    BuyOrderListActivity orders() {
        login();
        BuyOrderListActivity activity = next(mine(R.id.ll_buy_order), BuyOrderListActivity.class);
        assertEquals("购物订单", text(activity, R.id.tv_title));
        return activity;
    }

    /** 状态为 status (ALL 为全部) 的那一页的列表 */
    static RecyclerView tab(BuyOrderListActivity activity, String status) {
        // Each status page is a BuyOrderListFragment told apart only by its "status" argument.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Pages whose view is not yet created are skipped.
            if (f instanceof BuyOrderListFragment && status.equals(f.getArguments().getString("status")) && f.getView() != null) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError("no " + status + " list");
    }

    /** 列表页 (其中的 Fragment) 为结果打开的订单详情, 等详情到 */
    static PayProductOrderActivity detail(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(PayProductOrderActivity.class.getName(), started.intent.getComponent().getClassName());
        PayProductOrderActivity detail = Robolectric.buildActivity(PayProductOrderActivity.class, started.intent).setup().get();
        // The receiver line is filled only when the detail has loaded.
        waitFor(() -> text(detail, R.id.tv_receiver_name).startsWith("收货人"));
        // Saved for back(), which must deliver the result against the same started intent.
        lastStarted = started;
        return detail;
    }

    /**
     * Shared static state: only detail() sets it, so back() refers to the last detail opened.
     */
    static ShadowActivity.IntentForResult lastStarted;

    static void back(Activity list, Activity detail) {
        // Result code only, no data; the looper is idled so the list's reaction has run before
        // returning.
        shadowOf(list).receiveResult(lastStarted.intent, shadowOf(detail).getResultCode(), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void assertRow(RecyclerView rv, String code, String state, String left, String right) {
        View row = rowOf(rv, "订单编号：" + code);
        assertEquals(state, ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        TextView tvLeft = row.findViewById(R.id.tv_left);
        // A hidden left button is compared as null.
        assertEquals(left, tvLeft.getVisibility() == View.VISIBLE ? tvLeft.getText().toString() : null);
        assertEquals(right, ((TextView) row.findViewById(R.id.tv_right)).getText().toString());
    }

    /** 点按钮, 确认框文字为 message, 点确定 */
    static void sure(View button, String message) {
        click(button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm dialog layout comes from xwlibrary, hence its R class.
        assertEquals(message, ((TextView) dialog.findViewById(com.obdato.xwlibrary.R.id.tv_message)).getText().toString());
        click(dialog.findViewById(com.obdato.xwlibrary.R.id.btn_sure));
    }
}
