package com.pellevo.flymouse.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.Flow;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.HotRepairResponse;
import com.pellevo.flymouse.bean.RepairOrder;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.fragment.RepairFragment;
import com.pellevo.flymouse.view.PaySuccessDialog;
import com.pellevo.flymouse.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 维修: 维修项目 → 机型与方案 → 下单 → 订单列表与详情 → 支付 → 评价.
 * 屏幕够高, 列表的每一行都排出来; 微信 SDK 的类要经 Robolectric 重写才能通过校验.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp", instrumentedPackages = "com.tencent.mm.opensdk")
public class RepairTest extends Flow {

    static final String MOBILE = "13800000000";
    /**
     * This is the order order() walks through, from placed to commented.
     */
    static final List<String> STEPS = Arrays.asList("WAIT_SEND", "SEND", "WAIT_PAY", "WAIT_COMMENT", "COMPLETE");

    @Test
    public void repairItemModelAndScheme() {
        login();
        MainActivity main = main();
        click(fragment(main).findViewById(R.id.iv_1));
        assertEquals("r2", next(main).getStringExtra("id"));
        //轮播图第一张 (REPAIR: r1)
        click(((ViewGroup) ((ViewGroup) fragment(main).findViewById(R.id.banner)).getChildAt(0)).getChildAt(0));
        QuestionDetailActivity qd = next(main, QuestionDetailActivity.class);
        assertEquals("r1", qd.getIntent().getStringExtra("id"));
        waitFor(() -> text(qd, R.id.tv_question_name).equals("屏幕碎裂维修(原装品质屏幕，上门更换)"));
        assertEquals("1288人已付款", text(qd, R.id.tv_pay_count));
        assertEquals("¥199.00", text(qd, R.id.tv_add_to_shop_car));
        assertEquals("请选择手机型号", text(qd, R.id.tv_phone_info));
        waitFor(() -> qd.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        click(qd.findViewById(R.id.tv_next));
        assertEquals("请选择维修方案", ShadowToast.getTextOfLatestToast());

        click(qd.findViewById(R.id.rl_choose_phone));
        ChoosePhoneModelActivity choose = next(qd, ChoosePhoneModelActivity.class);
        Intent chooseIntent = choose.getIntent();
        RecyclerView brands = choose.findViewById(R.id.rv_brand);
        RecyclerView models = choose.findViewById(R.id.rv_model);
        // The tall screen qualifier lets every row be laid out, so getChildCount equals the item
        // count.
        waitFor(() -> brands.getChildCount() == 3 && models.getChildCount() == 3);
        assertEquals("华为", text(brands.getChildAt(1), R.id.tv_name));
        assertEquals("iPhone X", text(models.getChildAt(0), R.id.tv_name));
        click(models.getChildAt(0));
        assertTrue(choose.isFinishing());
        // The chooser's result is fed back by hand, paired with the intent that started it.
        shadowOf(qd).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        waitFor(() -> text(qd, R.id.tv_phone_info).equals("iPhone X"));
        assertEquals("¥199.00", text(qd, R.id.tv_add_to_shop_car));//这个机型的维修起价
        RecyclerView schemes = qd.findViewById(R.id.recyclerView);
        waitFor(() -> schemes.getChildCount() == 2);
        assertEquals("更换外屏", text(schemes.getChildAt(0), R.id.tv_title));
        assertEquals("¥ 1999.00", text(schemes.getChildAt(1), R.id.tv_price));
        click(schemes.getChildAt(1));
        assertEquals("¥1999.00", text(qd, R.id.tv_add_to_shop_car));
        assertEquals("¥1999.00", text(qd, R.id.tv_price));

        click(qd.findViewById(R.id.tv_look_all));
        assertEquals("r1", next(qd, AllQuestionCommentActivity.class).getIntent().getStringExtra("id"));
        click(qd.findViewById(R.id.tv_next));
        MainOneKeyActivity form = next(qd, MainOneKeyActivity.class);
        assertEquals("手机维修", text(form, R.id.tv_title));
        assertEquals("维修方案:更换屏幕总成", text(form, R.id.tv_repair_type));
        assertEquals("s2-m1", ((HotRepairResponse.HotRepair) form.getIntent().getSerializableExtra("repair")).getRepairHasScheme().getId());

        //产品详情还没回来 (替身忙着), 机型已选好
        QuestionDetailActivity slow;
        // Holding the lock on server keeps the product detail from coming back until the block
        // ends, so the model choice below reaches a screen whose detail is still pending.
        synchronized (server) {
            slow = Robolectric.buildActivity(QuestionDetailActivity.class, qd.getIntent()).setup().get();
            click(slow.findViewById(R.id.rl_choose_phone));
            // Reuses the chooser result from above, so "iPhone X" is chosen before the detail
            // exists.
            shadowOf(slow).receiveResult(next(slow), Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        }
        // Once the late detail arrives, it must not reset the model that was already chosen; the
        // two scheme rows show that the schemes were loaded for that model.
        waitFor(() -> text(slow, R.id.tv_question_name).startsWith("屏幕碎裂") && ((RecyclerView) slow.findViewById(R.id.recyclerView)).getChildCount() == 2);
        assertEquals("iPhone X", text(slow, R.id.tv_phone_info));
    }

    @Test
    public void otherFaults() {
        MainActivity main = main();
        RecyclerView grid = faults(main);
        assertEquals("其他故障", text(grid.getChildAt(9), R.id.tv));
        click(grid.getChildAt(9));
        OtherTroubleActivity other = next(main, OtherTroubleActivity.class);
        RecyclerView rv = other.findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() == 11);
        assertEquals("主板维修", text(rv.getChildAt(10), R.id.tv));
        click(rv.getChildAt(10));
        assertEquals("r11", next(other, QuestionDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void orderForScheme() {
        login();
        MainActivity main = main();
        GridView hot = hot(main);
        assertEquals("更换外屏", text(hot.getChildAt(0), R.id.tv_type));
        click(hot.getChildAt(0).findViewById(R.id.ll));
        MainOneKeyActivity form = next(main, MainOneKeyActivity.class);
        Intent formIntent = form.getIntent();
        assertEquals("手机维修", text(form, R.id.tv_title));
        assertEquals("iPhone X", text(form, R.id.tv_product_name));
        assertEquals("¥899.00", text(form, R.id.tv_total_money));
        fill(form);
        click(form.findViewById(R.id.tv_submit));
        SubmitSuccessActivity success = next(form, SubmitSuccessActivity.class);
        Map<String, Object> o = server.state("repairOrders").get(0);
        assertEquals("李女士", o.get("linkman"));
        assertEquals("WAIT_SEND", o.get("status"));
        assertEquals("s1-m1", ((Map<?, ?>) ((List<?>) o.get("repairHasSchemes")).get(0)).get("id"));
        assertEquals("天府广场", o.get("positionAddress"));
        assertEquals("手机品牌：iPhone X", text(success, R.id.tv_name));
        assertEquals("维修方案:更换外屏", text(success, R.id.tv_info));

        click(success.findViewById(R.id.tv_2_order_list));
        // Results are chained by hand: the success screen finishes the form, and the form's result
        // then makes main open the order list.
        shadowOf(form).receiveResult(success.getIntent(), Activity.RESULT_OK, shadowOf(success).getResultIntent());
        assertTrue(form.isFinishing());
        shadowOf(main).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        RecyclerView rows = rows(next(main, RepairOrderListActivity.class), 1);
        assertEquals("订单编号：" + o.get("orderNum"), text(rows.getChildAt(0), R.id.tv_number));
        assertEquals("¥899.00", text(rows.getChildAt(0), R.id.tv_price));
    }

    @Test
    public void orderFormChecks() {
        MainActivity main = main();
        click(hot(main).getChildAt(0).findViewById(R.id.ll));
        MainOneKeyActivity form = next(main, MainOneKeyActivity.class);
        click(form.findViewById(R.id.tv_submit));
        // While logged out, submit opens login instead. Calling login() afterwards lets the same
        // form continue.
        assertEquals(LoginActivityNew.class.getName(), next(form).getComponent().getClassName());
        login();
        click(form.findViewById(R.id.tv_get_code));
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        set(form, R.id.et_linkmanMobile, "1380000000");
        click(form.findViewById(R.id.tv_get_code));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The 10-digit number is rejected before any request, so the server has no code for it.
        assertNull(server.getSmsCode("1380000000", "REPAIR_ORDER"));

        //依次补上一项, 提示下一项
        int[] fields = {R.id.cb, R.id.et_linkman, R.id.et_position_address, R.id.et_remark, R.id.et_code};
        String[] messages = {"请先阅读并同意《飞鼠快修维修服务协议》", "请填写完整的联系人信息", "服务地址不能为空", "备注信息不能为空", "请输入验证码"};
        set(form, R.id.et_address_2, "2栋3单元");
        for (int i = 0; i < fields.length; i++) {
            click(form.findViewById(R.id.tv_submit));
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            // Item 0 is the agreement checkbox, so it is checked rather than typed into.
            if (i == 0) {
                check(form, R.id.cb);
            } else {
                set(form, fields[i], "1234");
            }
        }
        // The mobile number still has 10 digits, so it is the last check before sending.
        click(form.findViewById(R.id.tv_submit));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        set(form, R.id.et_linkmanMobile, MOBILE);
        click(form.findViewById(R.id.tv_submit));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code leaves the server without any order.
        assertTrue(server.state("repairOrders").isEmpty());

        //倒计时中关掉下单页: 倒计时随之停下
        ActivityController<MainOneKeyActivity> closed = Robolectric.buildActivity(MainOneKeyActivity.class).setup();
        set(closed.get(), R.id.et_linkmanMobile, MOBILE);
        click(closed.get().findViewById(R.id.tv_get_code));
        waitFor(() -> "短信发送成功".equals(toast()));
        // Destroyed while the countdown runs.
        closed.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1500;//倒计时每秒一跳 (真实时间)
        // Waiting past one tick in real time gives a countdown that outlived the screen the chance
        // to fire before the test ends.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void oneKeyOrder() {
        login();
        MainActivity main = main();
        click(fragment(main).findViewById(R.id.ll_one_key_order));
        MainOneKeyActivity form = next(main, MainOneKeyActivity.class);
        assertEquals("一键下单", text(form, R.id.tv_title));
        assertEquals("未选择", text(form, R.id.tv_phone_name));
        assertEquals(View.GONE, form.findViewById(R.id.cardView).getVisibility());
        fill(form);
        click(form.findViewById(R.id.tv_submit));
        assertEquals("请先选择机型", ShadowToast.getTextOfLatestToast());

        click(form.findViewById(R.id.ll_change_phone_model));
        ChoosePhoneModelActivity choose = next(form, ChoosePhoneModelActivity.class);
        RecyclerView brands = choose.findViewById(R.id.rv_brand);
        RecyclerView models = choose.findViewById(R.id.rv_model);
        waitFor(() -> brands.getChildCount() == 3);
        click(brands.getChildAt(1));
        waitFor(() -> models.getChildCount() == 2);
        click(models.getChildAt(1));
        shadowOf(form).receiveResult(choose.getIntent(), Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("华为 P20", text(form, R.id.tv_phone_name));
        assertEquals("¥99.00", text(form, R.id.tv_total_money));
        //地址联想: 再输入一字, 列表缩成一条, 点它
        AutoCompleteTextView address = form.findViewById(R.id.et_position_address);
        set(form, R.id.et_position_address, "天府");
        PoiSearch.Query query = new PoiSearch.Query("天府", "", "成都");
        query.setPageSize(50);
        // Results are fed straight to the listener, with two candidates. The last argument is the
        // result code the listener receives.
        form.onPoiSearched(PoiResult.createPagedResult(query, null, null, null, 50, 1, new ArrayList<>(Arrays.asList(
                new PoiItem("p1", new LatLonPoint(30.66, 104.06), "天府广场", "人民南路一段"),
                new PoiItem("p2", new LatLonPoint(30.54, 104.07), "天府软件园", "天府大道中段")))), 1000);
        set(form, R.id.et_position_address, "天府软");
        // "天府软" narrows the suggestions to the single "天府软件园" entry.
        waitFor(() -> address.getAdapter().getCount() == 1);
        address.showDropDown();
        // Lets the drop-down lay out before a row is selected.
        shadowOf(Looper.getMainLooper()).idle();
        address.setListSelection(0);
        address.performCompletion();
        click(form.findViewById(R.id.tv_submit));
        SubmitSuccessActivity success = next(form, SubmitSuccessActivity.class);
        assertEquals("手机品牌：华为 P20", text(success, R.id.tv_name));
        assertEquals("维修方案:暂无", text(success, R.id.tv_info));
        Map<String, Object> o = server.state("repairOrders").get(0);
        assertEquals("m5", ((Map<?, ?>) o.get("mobileModel")).get("id"));
        // Completion takes the chosen POI's snippet as the address and its longitude as a string.
        assertEquals("天府大道中段", o.get("positionAddress"));
        assertEquals("104.07", o.get("longitude"));
        // A one-key order carries an empty scheme list.
        assertTrue(((List<?>) o.get("repairHasSchemes")).isEmpty());
    }

    @Test
    public void listMyOrders() {
        login();
        // 7 WAIT_SEND orders plus one order for each step gives 12, so the first page shows 10
        // rows.
        for (int i = 0; i < 7; i++) {
            order("WAIT_SEND");
        }
        String[] ids = new String[5];
        for (int i = 0; i < 5; i++) {
            ids[i] = order(STEPS.get(i));
        }
        MainActivity main = main();
        click(main.findViewById(R.id.ll_repair_order));
        RepairOrderListActivity list = next(main, RepairOrderListActivity.class);
        RecyclerView rows = rows(list, 10);
        ((TwinklingRefreshLayout) tab(list, "ALL").findViewById(R.id.refreshLayout)).startLoadMore();
        waitFor(() -> rows.getAdapter().getItemCount() == 12);

        //最新的在前: 完成, 待评价, 待支付, 已派单, 待派单
        String[] states = {"完成", "待评价", "待支付", "已派单", ""};
        String[] buttons = {"删除订单", "立即评价", "立即支付", null, "取消订单"};
        for (int i = 0; i < 5; i++) {
            assertEquals(states[i], text(rowView(rows, i), R.id.tv_state));
            TextView right = rowView(rows, i).findViewById(R.id.tv_right);
            assertEquals(buttons[i] == null ? View.INVISIBLE : View.VISIBLE, right.getVisibility());
            if (buttons[i] != null) {
                assertEquals(buttons[i], right.getText().toString());
            }
        }
        click(rowView(rows, 2).findViewById(R.id.tv_right));
        // Row 2 is the WAIT_PAY order, ids[2]; row 1 is WAIT_COMMENT, ids[3].
        assertEquals(ids[2], ((RepairOrder) next(list, RepairOrderPayActivity.class).getIntent().getSerializableExtra("repairOrder")).getId());
        click(rowView(rows, 1).findViewById(R.id.tv_right));
        Intent comment = next(list, ProductCommentActivity.class).getIntent();
        assertEquals("repair", comment.getStringExtra("type"));
        assertEquals(ids[3], comment.getStringExtra("id"));

        //取消、删除后重新取第一页
        click(rowView(rows, 4).findViewById(R.id.tv_right));
        sure("确定取消该订单？");
        // After the cancel, page one is fetched again, so the count drops back to 10.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        assertEquals("CANCEL", find(ids[0]).get("status"));
        assertEquals("取消订单", text(rowView(rows, 4), R.id.tv_right));
        click(rowView(rows, 0).findViewById(R.id.tv_right));
        sure("确定删除该订单？");
        // With the COMPLETE order deleted, the WAIT_COMMENT order moves up to row 0.
        waitFor(() -> text(rowView(rows, 0), R.id.tv_state).equals("待评价"));
        assertNull(find(ids[4]));

        check(list, R.id.rb_4);
        // The tab's fragment exists only after it is selected, so the test waits for it.
        waitFor(() -> tab(list, "WAIT_PAY") != null);
        RecyclerView waitPay = tab(list, "WAIT_PAY").findViewById(R.id.rv);
        waitFor(() -> rowCount(waitPay) == 1);
        assertEquals("立即支付", text(rowView(waitPay, 0), R.id.tv_right));

        //全部翻到第二页, 去远处的标签再回来: 重建的全部仍从第一页取
        listed(8);
        order("WAIT_SEND");
        tabTo(list, R.id.rb_1);
        TwinklingRefreshLayout refresh = tab(list, "ALL").findViewById(R.id.refreshLayout);
        refresh.startRefresh();
        listed(9);
        refresh.startLoadMore();
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        // Going to the far tab destroys the ALL page's view. Coming back must fetch page one again
        // and show 10 rows, not resume at page two.
        tabTo(list, R.id.rb_5);
        listed(12);
        tabTo(list, R.id.rb_1);
        rows(list, 10);
    }

    @Test
    public void seeAnOrder() {
        login();
        String id = order("WAIT_SEND");
        RepairOrderListActivity list = Robolectric.buildActivity(RepairOrderListActivity.class).setup().get();
        click(rows(list, 1).getChildAt(0));
        RepairOrderDetailActivity detail = next(list, RepairOrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_btn).equals("取消订单"));
        assertEquals("手机型号:iPhone X", text(detail, R.id.tv_phone_info));
        assertEquals("故障详情\n屏幕碎裂:更换外屏\n", text(detail, R.id.tv_des));
        assertEquals("备注：屏幕碎了", text(detail, R.id.tv_remark));
        assertEquals("您的订单已提交，请保持电话畅通", text(detail, R.id.tv_order_des));
        click(detail.findViewById(R.id.tv_btn));
        sure("确定取消该订单？");
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.isFinishing());
        assertEquals("CANCEL", find(id).get("status"));
    }

    @Test
    public void orderButtonsByState() {
        login();
        String[] ids = new String[4];
        for (int i = 0; i < 4; i++) {
            // SEND, WAIT_PAY, WAIT_COMMENT, COMPLETE. Newest first, so row 3 is ids[0] and row 0
            // is ids[3].
            ids[i] = order(STEPS.get(i + 1));
        }
        RepairOrderListActivity list = Robolectric.buildActivity(RepairOrderListActivity.class).setup().get();
        RecyclerView rows = rows(list, 4);
        //已派单: 工程师, 可拨打电话
        RepairOrderDetailActivity detail = detail(list, rows, 3);
        waitFor(() -> text(detail, R.id.tv_name).equals("王师傅"));
        assertEquals(View.GONE, detail.findViewById(R.id.cv_1).getVisibility());
        assertEquals("128单", text(detail, R.id.tv_count));
        assertEquals("您的订单已派单，师傅即将上门", text(detail, R.id.tv_masterwork_des));
        assertEquals(View.GONE, detail.findViewById(R.id.tv).getVisibility());
        click(detail.findViewById(R.id.iv_call));
        Intent dial = next(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        //待支付 → 支付
        RepairOrderDetailActivity toPay = detail(list, rows, 2);
        waitFor(() -> text(toPay, R.id.tv).equals("立即支付"));
        click(toPay.findViewById(R.id.tv));
        assertEquals(ids[1], ((RepairOrder) next(toPay, RepairOrderPayActivity.class).getIntent().getSerializableExtra("repairOrder")).getId());
        //待评价 → 评价
        RepairOrderDetailActivity toComment = detail(list, rows, 1);
        waitFor(() -> text(toComment, R.id.tv).equals("立即评价"));
        click(toComment.findViewById(R.id.tv));
        assertEquals(ids[2], next(toComment, ProductCommentActivity.class).getIntent().getStringExtra("id"));
        //完成 → 删除
        RepairOrderDetailActivity done = detail(list, rows, 0);
        waitFor(() -> text(done, R.id.tv_btn).equals("删除订单"));
        assertEquals("您的订单完成，期待您的再次光临", text(done, R.id.tv_order_des));
        click(done.findViewById(R.id.tv_btn));
        sure("确定删除该订单？");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(find(ids[3]));

        //新下的一单 (待派单) 下拉刷新后排在最前, 用着已删那单的行: 不留它的状态和按钮
        String newest = "订单编号：" + find(order("WAIT_SEND")).get("orderNum");
        ((TwinklingRefreshLayout) tab(list, "ALL").findViewById(R.id.refreshLayout)).startRefresh();
        waitFor(() -> text(rows.getChildAt(0), R.id.tv_number).equals(newest));
        assertEquals("", text(rows.getChildAt(0), R.id.tv_state));
        assertEquals("取消订单", text(rows.getChildAt(0), R.id.tv_right));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_right).getVisibility());
    }

    @Test
    public void payByWeChat() {
        login();
        String id = order("WAIT_PAY");
        RepairOrderPayActivity pay = payScreen();
        assertEquals("维修方案：更换外屏", text(pay, R.id.tv_info));
        assertEquals("合计：¥899.00", text(pay, R.id.tv_total_money));
        click(pay.findViewById(R.id.rl_choose_coupon));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView coupons = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> coupons.getChildCount() == 1);
        click(coupons.getChildAt(0));
        assertEquals("可抵用-¥20.00", text(pay, R.id.tv_coupon));
        // 899.00 minus the 20.00 coupon is 879.00.
        assertEquals("合计：¥879.00", text(pay, R.id.tv_total_money));

        //微信未安装: SDK 不发请求, 界面不变
        click(pay.findViewById(R.id.btn_right));
        // The server records the requested pay type even though nothing else changes. Idling
        // flushes anything posted to the main looper, so a dialog would show up here.
        waitFor(() -> "WXPAY".equals(find(id).get("requestPayType")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(pay.isFinishing());
        assertEquals("WAIT_PAY", find(id).get("status"));

        //支付平台回调, 微信回到 WXPayEntryActivity
        server.paid(id, null);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        paySucceeded(pay);
        assertEquals("WAIT_COMMENT", find(id).get("status"));
        // The coupon picked above is marked USED once payment succeeds.
        assertEquals("USED", server.state("myCoupons").stream().filter(mc -> mc.get("id").equals(find(id).get("myCouponId"))).findFirst().get().get("status"));
    }

    @Test
    public void payChecks() {
        login();
        String id = order("SEND");
        // A price of 50 leaves no coupon usable.
        server.setPrice(id, 50, 50);
        RepairOrderPayActivity pay = payScreen();
        click(pay.findViewById(R.id.rl_choose_coupon));
        waitFor(() -> "暂无优惠券可用".equals(ShadowToast.getTextOfLatestToast()));

        //支付宝: 真的 PayTask, 没有支付宝应用, 连不上支付宝的网关 (4000); 时钟先走过它防重复支付的 3 秒
        click(pay.findViewById(R.id.rl_alipay));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_check_alipay).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.iv_check_wx).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(pay.findViewById(R.id.btn_right));
        waitFor(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ALIPAY", find(id).get("requestPayType"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        assertEquals("WAIT_PAY", find(id).get("status"));

        //微信取消
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);

        //支付宝付款成功的结果 (9000) 交给界面的 handler
        server.paid(id, null);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        // Delivered through the screen's handler, as the payment thread's result would be. Idling
        // runs it.
        pay.handler.obtainMessage(0, result).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        paySucceeded(pay);
        assertEquals("ALIPAY", find(id).get("payType"));
    }

    @Test
    public void commentOnAnOrder() {
        login();
        String id = order("WAIT_COMMENT");
        RepairOrderListActivity list = Robolectric.buildActivity(RepairOrderListActivity.class).setup().get();
        click(rows(list, 1).getChildAt(0).findViewById(R.id.tv_right));
        ProductCommentActivity comment = next(list, ProductCommentActivity.class);
        assertEquals("用户评价", text(comment, R.id.tv));
        GridView labels = comment.findViewById(R.id.gv_label);
        waitFor(() -> labels.getChildCount() == 5);
        click(comment.findViewById(R.id.btn_submit));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        set(comment, R.id.et_content, "师傅很专业");
        click(comment.findViewById(R.id.btn_submit));
        assertEquals("请选择一个标签", ShadowToast.getTextOfLatestToast());
        // Label 1 is the one shown at 670 as "技术专业".
        labels.performItemClick(labels.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView stars = comment.findViewById(R.id.rv);
        // Star index 3 is stored as starLevel 4.
        click(stars.getChildAt(3));
        click(comment.findViewById(R.id.btn_submit));
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(comment.isFinishing());
        assertEquals("COMPLETE", find(id).get("status"));
        Map<String, Object> saved = server.state("repairComments").get(0);
        assertEquals(4L, ((Number) saved.get("starLevel")).longValue());

        MainActivity main = main();
        click(faults(main).getChildAt(0));
        QuestionDetailActivity qd = next(main, QuestionDetailActivity.class);
        waitFor(() -> text(qd, R.id.tv_content).equals("师傅很专业"));
        click(qd.findViewById(R.id.tv_look_all));
        AllQuestionCommentActivity all = next(qd, AllQuestionCommentActivity.class);
        RecyclerView rv = all.findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals("师傅很专业", text(rv.getChildAt(0), R.id.tv_content));
        assertEquals("故障类型：更换外屏", text(rv.getChildAt(0), R.id.tv_product_type));
        assertEquals("技术专业", text(rv.getChildAt(0), R.id.tv_1));
        //再多十条, 第二页断网没取到: 再上拉取的还是第二页
        for (int i = 0; i < 10; i++) {
            order("COMPLETE");
        }
        TwinklingRefreshLayout refresh = all.findViewById(R.id.refreshLayout);
        refresh.startRefresh();
        // Refreshing loads 10 of the 11 comments.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // The first load-more fails because the device is offline. The second must ask for page 2
        // again, which gives 11 rows. If the page counter had moved on, it would ask for page 3
        // and the count would stay at 10.
        offline(refresh::startLoadMore);
        refresh.startLoadMore();
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
    }

    @Test
    public void engineerComments() {
        login();
        // The COMPLETE order's comment belongs to engineer "1".
        order("COMPLETE");//王师傅得了一条评价
        // This order goes to engineer "2". Newest first, so row 0 is the SEND order of engineer
        // "1" and row 1 is this one.
        server.sendEngineer(order("WAIT_SEND"), "2");
        order("SEND");
        //订单详情里点师傅: 打开这一单的师傅的评价
        RepairOrderListActivity list = Robolectric.buildActivity(RepairOrderListActivity.class).setup().get();
        RecyclerView rows = rows(list, 3);
        RecyclerView wang = masterComments(detail(list, rows, 0), "王师傅");
        // Three rows: child 1 shows the count, and child 2 is the single comment.
        waitFor(() -> wang.getChildCount() == 3);
        assertEquals("用户评价（共1条）", text(wang.getChildAt(1), R.id.tv));
        assertEquals("换得很快", text(wang.getChildAt(2), R.id.tv_content));
        RecyclerView li = masterComments(detail(list, rows, 1), "李师傅");
        // The screen is waited on through its second call, since one RepairMasterCommentActivity
        // has already loaded.
        waitForCalls("com.mouse.fly.repair.order.comment.list2", 2);
        // Two rows with no comment row means this engineer has no comments.
        assertEquals(2, li.getChildCount());//李师傅还没有评价
        //评价还没回来就退出: 回应不再到关掉的界面 (它的视图已解绑)
        ActivityController<RepairMasterCommentActivity> gone;
        // The screen is created and destroyed while the server cannot answer, so its comment
        // request is still outstanding when its views are released.
        synchronized (server) {
            gone = Robolectric.buildActivity(RepairMasterCommentActivity.class, new Intent().putExtra("engineerId", "1")).setup().pause().stop().destroy();
        }
        // The late third response has arrived. The destroyed screen's adapter must still hold its
        // first two rows and no comment rows.
        waitForCalls("com.mouse.fly.repair.order.comment.list2", 3);
        assertEquals(2, ((RecyclerView) gone.get().findViewById(R.id.rv)).getAdapter().getItemCount());
        //后台没记师傅的一单: 点头像、电话什么也不做
        String none = order("WAIT_PAY");
        // Removes the engineer from the server record, not from a copy.
        find(none).remove("engineer");
        RepairOrderDetailActivity detail = Robolectric.buildActivity(RepairOrderDetailActivity.class, new Intent().putExtra("id", none)).setup().get();
        waitFor(() -> detail.findViewById(R.id.cv_2).getVisibility() == View.VISIBLE);
        click(detail.findViewById(R.id.iv_master));
        click(detail.findViewById(R.id.iv_call));
        // Neither click may start an activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // ---------- 帮手 ----------

    /** 用下单页的同一请求为 iPhone X 更换外屏 下单, 再经后台 (派单, 报价, 付款回调) 与评价走到 status */
    private String order(String status) {
        MyApiService api = RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class);
        api.sendMsg(RequestBodyUtil.constructParam("com.mouse.fly.sendSms", map("mobile", MOBILE, "type", "REPAIR_ORDER"))).toBlocking().first();
        api.orderHotRepair(RequestBodyUtil.constructParam("com.mouse.fly.auth.repair.order.edit", map("randomCode", server.getSmsCode(MOBILE, "REPAIR_ORDER"),
                "areaId", "1", "linkman", "王先生", "linkmanMobile", MOBILE, "linkmanAddress", "2栋3单元", "positionAddress", "天府广场",
                "remark", "屏幕碎了", "mobileModelId", "m1", "repairHasSchemes", Collections.singletonList(map("id", "s1-m1"))))).toBlocking().first();
        List<Map<String, Object>> orders = server.state("repairOrders");
        // The order just placed is the last row the server holds.
        String id = (String) orders.get(orders.size() - 1).get("id");
        // The position of status in STEPS is the number of backend steps applied. For example,
        // "WAIT_PAY" is at index 2, so only sendEngineer and setPrice run.
        int step = STEPS.indexOf(status);
        if (step > 0) server.sendEngineer(id, "1");
        if (step > 1) server.setPrice(id, 899, 899);
        if (step > 2) server.paid(id, null);
        if (step > 3) {
            api.submitComment(RequestBodyUtil.constructParam("com.mouse.fly.repair.order.comment.save", map("repairOrderId", id, "starLevel", 5,
                    "content", "换得很快", "labels", Collections.singletonList(map("id", "l2"))))).toBlocking().first();
        }
        // Each step must move the order to the expected status; otherwise the test fails here
        // rather than later.
        assertEquals(status, find(id).get("status"));
        return id;
    }

    private Map<String, Object> find(String id) {
        // Returns null once the order has been deleted, which the null checks after a deletion
        // rely on.
        return server.state("repairOrders").stream().filter(o -> o.get("id").equals(id)).findFirst().orElse(null);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // kv is read as key and value pairs. An odd length throws ArrayIndexOutOfBoundsException,
        // and a key that is not a String throws ClassCastException.
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** 主界面, 等维修首页的故障九宫格与热门维修排好 */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        //定位权限: 用户拒绝, 首页按默认地区加载
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        // Location is denied, so the home page loads the default area.
        main.onRequestPermissionsResult(123, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        //故障九宫格、热门维修、三张图、轮播图都到了 (先后不定)
        waitFor(() -> faults(main).getChildCount() == 10 && hot(main).getChildCount() == 5 && fragment(main).findViewById(R.id.iv_1).hasOnClickListeners()
                && ((ViewGroup) ((ViewGroup) fragment(main).findViewById(R.id.banner)).getChildAt(0)).getChildCount() > 0);
        return main;
    }

    private View fragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RepairFragment) {
                // Returns null if RepairFragment is not attached.
                return f.getView();
            }
        }
        return null;
    }

    /** 故障九宫格 */
    private RecyclerView faults(MainActivity main) {
        return fragment(main).findViewById(R.id.recyclerView);
    }

    /** 热门维修 */
    private GridView hot(MainActivity main) {
        return fragment(main).findViewById(R.id.gv);
    }

    private static View tab(RepairOrderListActivity list, String status) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Tabs are matched by their "status" argument. Null means that tab's view does not
            // exist at the moment.
            if (f != null && f.getView() != null && status.equals(f.getArguments().getString("status"))) {
                return f.getView();
            }
        }
        return null;
    }

    /** 订单列表 全部 排好 n 行 */
    private static RecyclerView rows(RepairOrderListActivity list, int n) {
        RecyclerView rv = tab(list, "ALL").findViewById(R.id.rv);
        // Also waits for the first row to be bound, not only created.
        waitFor(() -> rv.getChildCount() == n && rv.getChildAt(0).findViewById(R.id.tv_number) != null);
        return rv;
    }

    private static RepairOrderDetailActivity detail(RepairOrderListActivity list, RecyclerView rows, int i) {
        click(rows.getChildAt(i));
        return next(list, RepairOrderDetailActivity.class);
    }

    /** 订单详情里点师傅的头像 (师傅是 name), 返回打开的师傅评价列表 */
    private static RecyclerView masterComments(RepairOrderDetailActivity detail, String name) {
        waitFor(() -> text(detail, R.id.tv_name).equals(name));
        click(detail.findViewById(R.id.iv_master));
        return next(detail, RepairMasterCommentActivity.class).findViewById(R.id.rv);
    }

    /** 订单列表共取过 n 次数据, 回应都已处理 (换标签销毁视图前等它们到) */
    private void listed(int n) {
        waitForCalls("com.mouse.fly.auth.repair.order.list", n);
    }

    /** 从订单列表的 立即支付 打开支付界面 */
    private RepairOrderPayActivity payScreen() {
        RepairOrderListActivity list = Robolectric.buildActivity(RepairOrderListActivity.class).setup().get();
        //看过最远的标签再回来: 那两页的视图已被 ViewPager 销毁, 付款成功的事件不该再到它们
        listed(2);
        tabTo(list, R.id.rb_5);
        listed(4);
        tabTo(list, R.id.rb_1);
        click(rows(list, 1).getChildAt(0).findViewById(R.id.tv_right));
        RepairOrderPayActivity pay = next(list, RepairOrderPayActivity.class);
        assertEquals("维修订单", text(pay, R.id.tv_title));
        return pay;
    }

    private static void paySucceeded(RepairOrderPayActivity pay) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "支付成功"));
        // The dialog closes itself within 3 seconds, after which the pay screen finishes with
        // RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    private void fill(MainOneKeyActivity form) {
        set(form, R.id.et_linkman, "李");
        // "李" with the female option becomes "李女士", as checked at 320.
        check(form, R.id.rb_woman);
        set(form, R.id.et_address_2, "2栋3单元");
        set(form, R.id.et_linkmanMobile, MOBILE);
        click(form.findViewById(R.id.tv_get_code));
        waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        set(form, R.id.et_code, server.getSmsCode(MOBILE, "REPAIR_ORDER"));
        set(form, R.id.et_position_address, "天府广场");
        set(form, R.id.et_remark, "屏幕碎了");
        check(form, R.id.cb);
    }

    /** 确认框: 提示语, 点 确定 */
    private static void sure(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(com.obdato.xwlibrary.R.id.tv_message)).getText().toString());
        click(dialog.findViewById(com.obdato.xwlibrary.R.id.btn_sure));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        // A depth-first search of all descendants for a TextView with exactly this text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** 点订单列表的标签, 翻页走完 */
    private static void tabTo(RepairOrderListActivity list, int id) {
        check(list, id);
        // Waits for the ViewPager scroll to settle, so fragments are created or destroyed before
        // returning.
        settle(list.findViewById(R.id.viewPager));
    }

    private static void check(Activity a, int id) {
        ((CompoundButton) a.findViewById(id)).setChecked(true);
        // Idling runs work posted by the check listeners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void set(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }
}
