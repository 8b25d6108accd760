package com.pellevo.flymouse.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pellevo.flymouse.R;
import com.pellevo.flymouse.ui.activity.MainActivity;
import com.pellevo.flymouse.ui.activity.PayProductActivityOfShopCar;
import com.pellevo.flymouse.ui.activity.ShoppingCarActivity;
import com.pellevo.flymouse.view.PaySuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends MallFlow {

    /** 购物车: 勾选、全选、加数量、合计; 没选时的提示; 编辑 → 删除; 减到 0 确认删除 */
    @Test
    public void manageCart() {
        ShoppingCarActivity cart = cart();
        RecyclerView rv = cart.findViewById(R.id.rv);
        assertEquals("购物车", text(cart, R.id.tv_title));
        // The spec text keeps its trailing space.
        assertEquals(Arrays.asList("规格：黑色 ", "规格：白色 "), texts(rv, R.id.tv_specification));
        assertEquals(Arrays.asList("1", "2"), texts(rv, R.id.tv_count));
        // Nothing is checked yet, so the total is zero and checkout only shows a toast.
        assertEquals("¥0.00", text(cart, R.id.tv_total_money));
        click(cart.findViewById(R.id.tv_buy));
        assertEquals("请选择你需要结算的商品", ShadowToast.getTextOfLatestToast());
        click(rv.getChildAt(0).findViewById(R.id.iv_check));
        // Row 1 checked: 1 × ¥39.00.
        assertEquals("¥39.00", text(cart, R.id.tv_total_money));
        click(cart.findViewById(R.id.ll_check_all));
        // All checked: ¥39.00 + 2 × ¥69.00 = ¥177.00.
        assertEquals("¥177.00", text(cart, R.id.tv_total_money));
        click(rv.getChildAt(0).findViewById(R.id.iv_add));
        // Row 1 raised to 2: 2 × ¥39.00 + ¥138.00 = ¥216.00.
        assertEquals("¥216.00", text(cart, R.id.tv_total_money));
        click(cart.findViewById(R.id.ll_check_all));
        // A second tap on check-all unchecks everything.
        assertEquals("¥0.00", text(cart, R.id.tv_total_money));

        // Edit mode turns the buy button into delete and hides the total.
        click(cart.findViewById(R.id.tv_right));
        assertEquals("完成", text(cart, R.id.tv_right));
        assertEquals("删除", text(cart, R.id.tv_buy));
        assertEquals(View.GONE, cart.findViewById(R.id.ll_total_money).getVisibility());
        click(cart.findViewById(R.id.tv_buy));
        assertEquals("请选择你需要删除的商品", ShadowToast.getTextOfLatestToast());
        // Only the second row (d9) is marked, so d1 is the row left on the backend.
        click(rv.getChildAt(1).findViewById(R.id.iv_check));
        click(cart.findViewById(R.id.tv_buy));
        List<Map<String, Object>> carts = server.state("carts");
        // Wait for both the backend delete and the return from edit mode.
        waitFor(() -> carts.size() == 1 && "编辑".equals(text(cart, R.id.tv_right)));
        assertEquals("d1", carts.get(0).get("goodsDetailId"));
        waitFor(() -> texts(rv, R.id.tv_count).equals(Collections.singletonList("1")));

        // Reducing a row whose count is 1 asks to delete it instead of going to 0.
        click(rv.getChildAt(0).findViewById(R.id.iv_reduce));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除iPhone X 硅胶手机壳吗？", ((TextView) dialog.findViewById(com.obdato.xwlibrary.R.id.tv_message)).getText().toString());
        click(dialog.findViewById(com.obdato.xwlibrary.R.id.btn_sure));
        waitText(rv, "暂无商品");
        assertTrue(carts.isEmpty());
    }

    /** 去结算 → 购物车的支付页: 合计, 默认地址, 换地址, 支付宝下单 (没有支付宝: 未付款的提示), 支付宝的结果 */
    @Test
    public void checkoutCart() {
        ShoppingCarActivity cart = cart();
        addresses();
        click(cart.findViewById(R.id.ll_check_all));
        click(cart.findViewById(R.id.tv_buy));
        // Checkout opens the cart pay page with request code 1000.
        PayProductActivityOfShopCar pay = BuyTest.forResult(cart, PayProductActivityOfShopCar.class, 1000);
        assertEquals("合计：¥177.00", text(pay, R.id.tv_total_money));
        waitFor(() -> text(pay, R.id.tv_receiver_name).contains("张三"));
        BuyTest.chooseAddress(pay, "李四");

        click(pay.findViewById(R.id.rl_alipay));
        click(pay.findViewById(R.id.tv_buy));
        List<Map<String, Object>> orders = server.state("goodsOrders");
        waitFor(() -> orders.size() == 1 && "ALIPAY".equals(orders.get(0).get("requestPayType")));
        // One detail line per checked cart row.
        assertEquals(2, ((List<?>) orders.get(0).get("detail")).size());
        assertEquals(177.0, ((Number) orders.get(0).get("amount")).doubleValue(), 0);
        // Placing the order empties the backend cart.
        assertTrue(server.state("carts").isEmpty());
        //真支付宝 SDK 在这里付不了款: 它的结果走 handler, 提示未付款的原因
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Either message is accepted. The assertion message shows the actual toast if neither
        // matches.
        assertTrue(ShadowToast.getTextOfLatestToast(), Arrays.asList("重复请求", "订单支付失败").contains(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        assertEquals("NO_PAY", orders.get(0).get("status"));

        // Result codes as the assertions show: 6001 is cancel, 4000 is failure, 9000 is success.
        aliResult(pay.handler, "6001");
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        aliResult(pay.handler, "4000");
        assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());
        // Mark the order paid before the 9000 result, so the success path finds it paid.
        server.paid((String) orders.get(0).get("code"), null);
        aliResult(pay.handler, "9000");
        BuyTest.paidAndClosed(pay);
        // Hand the result back to the cart by hand; the cart then reloads empty.
        shadowOf(cart).receiveResult(new Intent(cart, PayProductActivityOfShopCar.class), shadowOf(pay).getResultCode(), null);
        waitText(cart.findViewById(R.id.rv), "暂无商品");
        assertEquals("PAY", orders.get(0).get("status"));
    }

    /** 后台已有两行购物车: p1 黑色 1 件, p5 2 件; 从 "我的" 打开购物车 */
    ShoppingCarActivity cart() {
        // Rows are added before the cart opens, so its first fetch already sees them.
        server.state("carts").add(map("id", "ct1", "userId", "u1", "goodsDetailId", "d1", "num", 1));
        server.state("carts").add(map("id", "ct2", "userId", "u1", "goodsDetailId", "d9", "num", 2));
        login();
        MainActivity main = mine(R.id.rl_shopping_car);
        ShoppingCarActivity cart = next(main, ShoppingCarActivity.class);
        // Waiting for both fetches keeps the second one from replacing the list after the checks
        // below.
        waitForCalls("com.mouse.fly.auth.goods.cart", 2);//onCreate 和 onResume 各取一次
        waitFor(() -> texts(cart.findViewById(R.id.rv), R.id.tv_name).size() == 2);
        assertEquals(Arrays.asList("iPhone X 硅胶手机壳", "18W 快充充电器"), texts(cart.findViewById(R.id.rv), R.id.tv_name));
        return cart;
    }

    /** 测试自己给的支付宝结果, 发给支付页的 handler */
    static void aliResult(android.os.Handler handler, String resultStatus) {
        Message msg = new Message();
        // The map carries only the resultStatus key.
        msg.obj = Collections.singletonMap("resultStatus", resultStatus);
        assertNotNull(handler);
        handler.sendMessage(msg);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
