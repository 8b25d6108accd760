package com.pellevo.flymouse.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellevo.flymouse.R;
import com.pellevo.flymouse.ui.activity.AddressManageActivity;
import com.pellevo.flymouse.ui.activity.ChooseProductTypeActivity;
import com.pellevo.flymouse.ui.activity.OperationAddressActivity;
import com.pellevo.flymouse.ui.activity.PayProductActivity;
import com.pellevo.flymouse.ui.activity.ProductDetailActivity;
import com.pellevo.flymouse.view.PaySuccessDialog;
import com.pellevo.flymouse.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuyTest extends MallFlow {

    /** 立即购买: 没有地址的提示, 默认地址, 换地址, 优惠券, 下单, 微信支付 (没装微信: 不付款), 微信回调成功 → 支付成功 */
    @Test
    public void buyNow() {
        login();
        ProductDetailActivity detail = ProductTest.detail();
        //规格一栏: 黑色 ×2
        click(rowView(detail.findViewById(R.id.rv), 1).findViewById(R.id.rl_choose_product_type));
        // The spec screen is expected as a for-result start with request code 1000.
        ChooseProductTypeActivity choose = ProductTest.chosen(detail, 1000);
        tap(find(choose.findViewById(R.id.recyclerView), "黑色"));
        // One tap on add raises the count from 1 to 2, which gives "x2" below.
        click(choose.findViewById(R.id.iv_add));
        click(choose.findViewById(R.id.btn_confirm));
        ProductTest.back(choose, detail, 1000);
        click(detail.findViewById(R.id.tv_buy));
        // Buy now opens the pay page with request code 1001.
        PayProductActivity pay = forResult(detail, PayProductActivity.class, 1001);
        assertEquals("商品支付", text(pay, R.id.tv_title));
        waitFor(() -> pay.findViewById(R.id.tv_no_address).getVisibility() == View.VISIBLE);
        click(pay.findViewById(R.id.tv_buy));
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        //新建地址后回来 (地址页属地址管理): 取到默认地址
        addresses();
        click(pay.findViewById(R.id.tv_no_address));
        ShadowActivity.IntentForResult add = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(OperationAddressActivity.class.getName(), add.intent.getComponent().getClassName());
        // RESULT_OK with an empty intent; the pay page is then expected to fetch the default
        // address itself.
        shadowOf(pay).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> text(pay, R.id.tv_receiver_name).contains("张三"));
        assertEquals("收货人：张三   13800000001", text(pay, R.id.tv_receiver_name));
        assertEquals("x2", text(pay, R.id.tv_count));
        // 2 × ¥39.00 = ¥78.00.
        assertEquals("合计：¥78.00", text(pay, R.id.tv_total_money));

        chooseAddress(pay, "李四");
        assertEquals("收货地址：四川省成都市武侯区天府大道2号", text(pay, R.id.tv_receiver_address));
        chooseCoupon(pay);
        assertEquals("可抵用-¥10.00", text(pay, R.id.tv_coupon));
        // ¥78.00 − ¥10.00 coupon = ¥68.00.
        assertEquals("合计：¥68.00", text(pay, R.id.tv_total_money));

        //微信支付: 没装微信, 什么也不发生, 订单待付款
        click(pay.findViewById(R.id.tv_buy));
        List<Map<String, Object>> orders = server.state("goodsOrders");
        waitFor(() -> orders.size() == 1 && "WXPAY".equals(orders.get(0).get("requestPayType")));
        Map<String, Object> order = orders.get(0);
        assertEquals("李四", order.get("contact"));
        assertEquals("c3", ((Map<?, ?>) order.get("coupon")).get("id"));
        assertEquals("d1", ((Map<?, ?>) ((List<?>) order.get("detail")).get(0)).get("goodsDetailId"));
        // The order amount stays 78.0, the total before the coupon. The coupon travels in its own
        // field.
        assertEquals(78.0, order.get("amount"));
        assertEquals("NO_PAY", order.get("status"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        assertFalse(pay.isFinishing());

        //微信回调: 取消 → 提示; 成功 (支付平台通知了后台) → 支付成功框, 3 秒后关闭, 详情页也关
        wxResp(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        // The order is marked paid on the backend before the ERR_OK callback, so the app sees it
        // as PAY when it reacts.
        server.paid((String) order.get("code"), null);
        wxResp(BaseResp.ErrCode.ERR_OK);
        paidAndClosed(pay);
        // Robolectric does not hand a finished activity's result back to the caller. The pay
        // page's result code is passed to the detail page here by hand.
        shadowOf(detail).receiveResult(new Intent(detail, PayProductActivity.class), shadowOf(pay).getResultCode(), null);
        assertTrue(detail.isFinishing());
        assertEquals("PAY", order.get("status"));
    }

    /** 点地址一栏 → 地址管理 (选择地址) → 点 name 的地址 → 带回支付页 */
    static void chooseAddress(Activity pay, String name) {
        click(pay.findViewById(R.id.rl_have_address));
        ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(AddressManageActivity.class.getName(), started.intent.getComponent().getClassName());
        // The started activity is only recorded, so it is built here from the recorded intent.
        AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class, started.intent).setup().get();
        tap(waitText(manage.findViewById(R.id.rv), "收货人：" + name));
        assertTrue(manage.isFinishing());
        // The manage screen's result code and intent go back to the pay page under the original
        // start intent.
        shadowOf(pay).receiveResult(started.intent, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        // Idle the main looper so the pay page's posted updates run before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(pay, R.id.tv_receiver_name).startsWith("收货人：" + name));
    }

    /** 点优惠券一栏 → 可用的券 (商城券, 满 0 可用的那张) → 选它 */
    static void chooseCoupon(Activity pay) {
        click(pay.findViewById(R.id.rl_choose_coupon));
        // The coupon popup appears only after the coupons are loaded.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = (RecyclerView) popup.getContentView();
        // Exactly one usable coupon is expected; the click below takes row 0.
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals("使用门槛：满0即可使用", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_des)).getText().toString());
        click(rv.getChildAt(0));
        assertFalse(popup.isShowing());
    }

    /** 微信回调页收到支付结果 (测试自己给的) */
    static void wxResp(int errCode) {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // onResp is called directly; no WeChat app is involved.
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
    }

    /** 支付成功框, 3 秒后关掉支付页, 结果 RESULT_OK */
    static void paidAndClosed(Activity pay) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PaySuccessDialog && dialog.isShowing());
        // Moving the main looper clock on 3 seconds triggers the success dialog's timed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    /**
     * Opens the next screen started for a result. It checks both the target class and the request
     * code, then builds the activity from the recorded intent.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T forResult(Activity from, Class<T> c, int requestCode) {
        // This takes the next recorded for-result start, so each start can be read only once.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(c.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(c, started.intent).setup().get();
    }

    /** 为结果打开的下一屏 (请求码不论, 如 Fragment 打开的) */
    static <T extends Activity> T forResultAny(Activity from, Class<T> c) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(c.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, started.intent).setup().get();
    }
}
