package com.pellevo.flymouse.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.Flow;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.MobileModel;
import com.pellevo.flymouse.bean.SubmitModelRules;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.activity.ChoosePhoneDetailActivity;
import com.pellevo.flymouse.ui.activity.ChoosePhoneModelActivity;
import com.pellevo.flymouse.ui.activity.LoginActivityNew;
import com.pellevo.flymouse.ui.activity.MainActivity;
import com.pellevo.flymouse.ui.activity.MainOneKeyActivity;
import com.pellevo.flymouse.ui.activity.ProductCommentActivity;
import com.pellevo.flymouse.ui.activity.RecycleOrderDetailActivity;
import com.pellevo.flymouse.ui.activity.RecycleOrderListActivity;
import com.pellevo.flymouse.ui.activity.SubmitSuccessActivity;
import com.pellevo.flymouse.ui.activity.WebViewActivity;
import com.pellevo.flymouse.ui.fragment.RecycleFragment;
import com.pellevo.flymouse.ui.fragment.RecycleOrderListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 手机回收: 估价, 一键回收, 下单, 订单列表, 订单详情, 评价 */
@RunWith(RobolectricTestRunner.class)
public class RecycleTest extends Flow {

    @Test
    public void valuesAPhoneByItsCondition() {
        MainActivity main = main();
        ChoosePhoneDetailActivity detail = valuePhone(main);
        assertEquals("iPhone X", text(detail, R.id.tv_title));
        assertEquals("¥4200.00", text(detail, R.id.tv_total_money));
        click(detail.findViewById(R.id.tv_recycle_now));
        // Going on before every group has a choice is refused with a toast and starts nothing.
        assertEquals("请选择完整信息", ShadowToast.getTextOfLatestToast());

        pick(detail, 0, 1);//成色 9成新 -300
        pick(detail, 0, 1);//屏幕 轻微划痕 -200
        // 4200 − 300 − 200 = 3700 while 功能 is still unanswered, so the total updates after each
        // pick.
        assertEquals("¥3700.00", text(detail, R.id.tv_total_money));
        pick(detail, 0, 0);//功能 一切正常
        RecyclerView rules = detail.findViewById(R.id.rv);
        assertEquals("成色   9成新", text(rules.getChildAt(0), R.id.tv_title));
        assertEquals("屏幕   轻微划痕", text(rules.getChildAt(1), R.id.tv_title));
        //修改: 成色改为 7成新及以下 -800
        click(rules.getChildAt(0).findViewById(R.id.tv_modify));
        pick(detail, 0, 2);
        assertEquals("成色   7成新及以下", text(rules.getChildAt(0), R.id.tv_title));
        // 4200 − 800 (7成新及以下) − 200 (轻微划痕) = 3200. The earlier −300 for 9成新 is replaced, not added
        // to.
        assertEquals("¥3200.00", text(detail, R.id.tv_total_money));

        click(detail.findViewById(R.id.tv_recycle_now));
        ShadowActivity.IntentForResult form = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MainOneKeyActivity.class.getName(), form.intent.getComponent().getClassName());
        assertTrue(form.intent.getBooleanExtra("isRecycle", false) && form.intent.getBooleanExtra("isQuestionDetail", false));
        // maxPrice in the passed model holds the current estimate, 3200, not the phone's full
        // price of 4200.
        assertEquals(3200, ((MobileModel) form.intent.getSerializableExtra("mobileModel")).getMaxPrice(), 0);
        assertEquals("轻微划痕", ((SubmitModelRules) form.intent.getSerializableExtra("submitModelRules")).getDetails().get(1).getRuleDetail());
        // Opening the form places no order; only submitting it does.
        assertEquals(0, server.state("recoverOrders").size());

        //从下单页回来再改成色: 仍从机型的最高价减
        click(rules.getChildAt(0).findViewById(R.id.tv_modify));
        // The intent sent on carried maxPrice 3200, yet choosing 9成新 again gives 3700 = 4200 − 300
        // − 200. The total is recomputed from the model's full price each time, not from the last
        // result.
        pick(detail, 0, 1);
        assertEquals("¥3700.00", text(detail, R.id.tv_total_money));
    }

    @Test
    public void oneKeyRecycleChoosesTheModelFirst() {
        MainActivity main = main();
        RecyclerView home = fragment(main, RecycleFragment.class).getRv();
        //未登录: 去登录
        click(home.getChildAt(2));
        // When not logged in, the one-key entry (child 2) opens login instead of the model list.
        assertEquals(LoginActivityNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login();
        click(home.getChildAt(2));
        ShadowActivity.IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(choose.intent.getBooleanExtra("isRecycle", false));
        ChoosePhoneModelActivity models = Robolectric.buildActivity(ChoosePhoneModelActivity.class, choose.intent).setup().get();
        RecyclerView rvModel = models.findViewById(R.id.rv_model);
        waitFor(() -> rvModel.getChildCount() > 0);
        assertEquals("iPhone 8", text(rvModel.getChildAt(1), R.id.tv_name));
        click(rvModel.getChildAt(1));
        ShadowActivity.IntentForResult valuing = shadowOf(models).getNextStartedActivityForResult();
        assertEquals(ChoosePhoneDetailActivity.class.getName(), valuing.intent.getComponent().getClassName());
        assertEquals(1001, valuing.requestCode);
        ChoosePhoneDetailActivity detail = Robolectric.buildActivity(ChoosePhoneDetailActivity.class, valuing.intent).setup().get();
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.rv)).getChildCount() == 3);
        assertEquals("iPhone 8", text(detail, R.id.tv_title));
        assertEquals("¥2600.00", text(detail, R.id.tv_total_money));

        //下单完成 (查看订单) 的结果一路交回: 回收首页打开回收订单
        shadowOf(models).receiveResult(valuing.intent, Activity.RESULT_OK, new Intent().putExtra("isRecycle", true));
        // The model list finishes on this result and passes it up to home.
        assertTrue(models.isFinishing());
        shadowOf(main).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(models).getResultIntent());
        assertEquals(RecycleOrderListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void placesARecycleOrderAndOpensTheOrders() {
        login();
        MainActivity main = main();
        ChoosePhoneDetailActivity detail = valuePhone(main);
        Intent detailIntent = detail.getIntent();
        pick(detail, 0, 1);
        pick(detail, 0, 1);
        pick(detail, 0, 0);
        click(detail.findViewById(R.id.tv_recycle_now));
        Intent formIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        MainOneKeyActivity form = Robolectric.buildActivity(MainOneKeyActivity.class, formIntent).setup().get();
        assertEquals("手机回收", text(form, R.id.tv_title));
        assertEquals("iPhone X", text(form, R.id.tv_product_name));
        assertEquals("基本信息:9成新|轻微划痕|一切正常", text(form, R.id.tv_repair_type));
        assertEquals("¥3700.00", text(form, R.id.tv_total_money));
        // The name is typed as "张三" but the order stores "张三先生", so the form appends 先生.
        fill(form, "13800000001");
        click(form.findViewById(R.id.tv_get_code));
        // The code exists on the server only after the send succeeds, so wait for the toast before
        // reading it.
        waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.et_code, server.getSmsCode("13800000001", "RECOVER_ORDER"));
        form.findViewById(R.id.cb).performClick();
        click(form.findViewById(R.id.tv_submit));
        Intent successIntent = startedForResult(form, SubmitSuccessActivity.class).intent;

        Map<String, Object> order = server.state("recoverOrders").get(0);
        assertEquals("张三先生", order.get("linkman"));
        assertEquals("WAIT_SEND", order.get("status"));
        assertEquals(3700.0, order.get("estimatePrice"));
        assertEquals(3, ((List<?>) order.get("details")).size());

        SubmitSuccessActivity success = Robolectric.buildActivity(SubmitSuccessActivity.class, successIntent).setup().get();
        assertEquals("手机品牌：iPhone X", text(success, R.id.tv_name));
        assertEquals("基本信息:9成新|轻微划痕|一切正常", text(success, R.id.tv_info));
        //查看订单: 结果经下单、估价交回首页, 首页打开回收订单
        click(success.findViewById(R.id.tv_2_order_list));
        // The 查看订单 result is handed back by hand through form, valuation page and home in turn,
        // because Robolectric does not deliver results between activities by itself.
        shadowOf(form).receiveResult(successIntent, Activity.RESULT_OK, shadowOf(success).getResultIntent());
        shadowOf(detail).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        shadowOf(main).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(RecycleOrderListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderFormChecksEachInput() {
        login();
        ChoosePhoneDetailActivity detail = valuePhone(main());
        pick(detail, 0, 0);
        pick(detail, 0, 0);
        pick(detail, 0, 0);
        click(detail.findViewById(R.id.tv_recycle_now));
        MainOneKeyActivity form = Robolectric.buildActivity(MainOneKeyActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();

        click(form.findViewById(R.id.tv_agreement));
        Intent agreement = shadowOf(form).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "client/page/sys/agreement3", HttpConstracts.address(agreement.getStringExtra(WebViewActivity.EXTRA_URL)));

        click(form.findViewById(R.id.tv_get_code));
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_linkmanMobile, "1380000000");
        click(form.findViewById(R.id.tv_get_code));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        click(form.findViewById(R.id.tv_submit));
        // The agreement box is checked before any field.
        assertEquals("请先阅读并同意《飞鼠快修回收服务协议》", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.cb).performClick();
        //逐项填上, 每次提示下一项 (手机号仍是 10 位)
        int[] fields = {R.id.et_address_2, R.id.et_linkman, R.id.et_position_address, R.id.et_remark, R.id.et_code};
        // Each message names the first field still wrong after the one just typed. Submit checks
        // contact info, service address, remark, code and the mobile format, in that order. The
        // mobile is still the 10-digit one from above.
        String[] messages = {"请填写完整的联系人信息", "服务地址不能为空", "备注信息不能为空", "请输入验证码", "请输入正确的手机号码"};
        for (int i = 0; i < fields.length; i++) {
            type(form, fields[i], "1234");
            click(form.findViewById(R.id.tv_submit));
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        type(form, R.id.et_linkmanMobile, "13800000001");
        click(form.findViewById(R.id.tv_submit));
        // With a valid mobile the form reaches the server, which rejects the made-up code "1234".
        // No order is stored.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.state("recoverOrders").size());
    }

    @Test
    public void listsMyRecycleOrders() {
        login();
        // Eleven orders, so the first page holds ten and the eleventh needs a load-more. The
        // server list is in creation order, so index 10 is the newest and shows first.
        List<Map<String, Object>> o = placeOrders(11);
        Map<String, Object> newest = o.get(10), sent = o.get(9), paying = o.get(8), toComment = o.get(7), done = o.get(6);
        server.sendEngineer(id(sent), null);
        server.sendEngineer(id(paying), null);
        server.setPrice(id(paying), 3500, 3500);
        // These maps are the server's state, so setting a status here changes what the list loads.
        toComment.put("status", "WAIT_COMMENT");
        done.put("status", "COMPLETE");
        MainActivity main = main();
        click(main.findViewById(R.id.ll_my));
        click(main.findViewById(R.id.ll_recycle_order));
        RecycleOrderListActivity list = next(main, RecycleOrderListActivity.class);
        RecyclerView rv = orders(list, "ALL");
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        ((TwinklingRefreshLayout) rv.getParent()).startLoadMore();//上拉加载下一页
        waitFor(() -> rv.getAdapter().getItemCount() == 11);

        //新单在前: 按状态的价格、状态与按钮
        assertEquals("预估价： ¥3900.00 取消订单", row(rv, 0, R.id.tv_price_type, R.id.tv_price, R.id.tv_right));
        assertEquals("已派单", text(rowView(rv, 1), R.id.tv_state));
        // A sent order offers no action. The button is invisible but keeps its space.
        assertEquals(View.INVISIBLE, rowView(rv, 1).findViewById(R.id.tv_right).getVisibility());
        assertEquals("实际价： ¥3500.00 回收中 完成回收", row(rv, 2, R.id.tv_price_type, R.id.tv_price, R.id.tv_state, R.id.tv_right));
        assertEquals("待评价 立即评价", row(rv, 3, R.id.tv_state, R.id.tv_right));
        assertEquals("完成 删除订单", row(rv, 4, R.id.tv_state, R.id.tv_right));

        click(rowView(rv, 3).findViewById(R.id.tv_right));
        Intent comment = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ProductCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("recover", comment.getStringExtra("type"));
        assertEquals(id(toComment), comment.getStringExtra("id"));

        click(rowView(rv, 2).findViewById(R.id.tv_right));
        // Completing a recycle moves the order to WAIT_COMMENT and turns the row's button into
        // 立即评价.
        waitFor(() -> "WAIT_COMMENT".equals(paying.get("status")));
        waitFor(() -> "立即评价".equals(text(rowView(rv, 2), R.id.tv_right)));

        click(rowView(rv, 4).findViewById(R.id.tv_right));
        sure("确定删除该订单？");
        waitFor(() -> !o.contains(done));
        click(rowView(rv, 0).findViewById(R.id.tv_right));
        sure("确定取消该订单？");
        waitFor(() -> "CANCEL".equals(newest.get("status")));
        // 11 − 1 deleted − 1 cancelled = 9. Cancelled orders drop out of the ALL tab, which moves
        // the sent order up to row 0.
        waitFor(() -> rv.getAdapter().getItemCount() == 9 && "已派单".equals(text(rowView(rv, 0), R.id.tv_state)));

        //已派单 一栏只有已派单的订单
        list.findViewById(R.id.rb_3).performClick();
        RecyclerView sentTab = orders(list, "SEND");
        waitFor(() -> rowView(sentTab, 0).findViewById(R.id.tv_state) != null);
        assertEquals("已派单", text(rowView(sentTab, 0), R.id.tv_state));
        // paying also got an engineer, but with its price set it no longer counts as sent.
        assertEquals(1, sentTab.getAdapter().getItemCount());

        //点一单: 订单详情
        click(rowView(sentTab, 0));
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals(RecycleOrderDetailActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(id(sent), info.getStringExtra("id"));
    }

    @Test
    public void recycleOrderDetailFollowsTheOrder() {
        login();
        List<Map<String, Object>> o = placeOrders(2);
        Intent intent = detailIntent();
        //待派单: 取消
        RecycleOrderDetailActivity detail = openDetail(intent);
        assertEquals("您的订单已提交，请保持电话畅通", text(detail, R.id.tv_order_des));
        assertEquals("取消订单", text(detail, R.id.tv_btn));
        assertEquals("手机型号:iPhone X", text(detail, R.id.tv_phone_info));
        click(detail.findViewById(R.id.tv_btn));
        sure("确定取消该订单？");
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("CANCEL", o.get(1).get("status"));
        // A successful cancel closes the detail page.
        assertTrue(detail.isFinishing());

        //已派单: 联系师傅
        Intent next = detailIntent();
        String id = next.getStringExtra("id");
        server.sendEngineer(id, null);
        detail = openDetail(next);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cv_2).getVisibility());
        ImageView master = detail.findViewById(R.id.iv_master);//师傅的头像放在师傅那一栏, 不盖住机型图
        waitFor(() -> master.getDrawable() instanceof GlideDrawable);
        assertEquals("王师傅 您的订单已派单，师傅即将上门", text(detail, R.id.tv_name) + " " + text(detail, R.id.tv_masterwork_des));
        // While an engineer is sent and no price is set, the tv button stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv).getVisibility());
        click(detail.findViewById(R.id.iv_call));
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        //待确认: 完成回收, 然后立即评价
        server.setPrice(id, 3500, 3500);
        // Each state is checked on a fresh activity built from the same intent, so the page loads
        // the order again.
        RecycleOrderDetailActivity paying = openDetail(next);
        assertEquals("完成回收", text(paying, R.id.tv));
        click(paying.findViewById(R.id.tv));
        waitFor(() -> "立即评价".equals(text(paying, R.id.tv)));
        assertEquals("WAIT_COMMENT", o.get(0).get("status"));
        click(paying.findViewById(R.id.tv));
        Intent comment = shadowOf(paying).getNextStartedActivityForResult().intent;
        assertEquals(ProductCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("recover", comment.getStringExtra("type"));
        assertEquals(id, comment.getStringExtra("id"));

        //已完成: 删除
        o.get(0).put("status", "COMPLETE");
        RecycleOrderDetailActivity done = openDetail(next);
        assertEquals("您的订单完成，期待您的再次光临", text(done, R.id.tv_order_des));
        click(done.findViewById(R.id.tv_btn));
        sure("确定删除该订单？");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, o.size());
        // The cancelled order stays on the server; only the deleted one is gone.
        assertEquals("CANCEL", o.get(0).get("status"));
    }

    @Test
    public void commentsOnARecycleOrder() {
        login();
        List<Map<String, Object>> o = placeOrders(1);
        server.sendEngineer(id(o.get(0)), null);
        server.setPrice(id(o.get(0)), 3500, 3500);
        o.get(0).put("status", "WAIT_COMMENT");
        RecycleOrderDetailActivity detail = openDetail(detailIntent());
        click(detail.findViewById(R.id.tv));
        ProductCommentActivity comment = Robolectric.buildActivity(ProductCommentActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        GridView labels = comment.findViewById(R.id.gv_label);
        waitFor(() -> labels.getChildCount() == 5);
        assertEquals("上门准时", text(labels.getChildAt(0), R.id.tv));

        click(comment.findViewById(R.id.btn_submit));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        type(comment, R.id.et_content, "师傅很专业，价格公道");
        click(comment.findViewById(R.id.btn_submit));
        // Content is checked before the label.
        assertEquals("请选择一个标签", ShadowToast.getTextOfLatestToast());

        // Position 1 is 技术专业, the label checked as saved below.
        labels.performItemClick(labels.getChildAt(1), 1, 1);
        RecyclerView stars = comment.findViewById(R.id.rv);
        // Star children count from 0, so child 3 gives starLevel 4.
        click(stars.getChildAt(3));
        click(comment.findViewById(R.id.btn_submit));
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        // Submitting a comment completes the order and returns RESULT_OK.
        assertEquals("COMPLETE", o.get(0).get("status"));
        Map<String, Object> saved = server.state("recoverComments").get(0);
        assertEquals(4, ((Number) saved.get("starLevel")).intValue());
        assertEquals("师傅很专业，价格公道", saved.get("content"));
        assertEquals("技术专业", ((Map<?, ?>) ((List<?>) saved.get("labels")).get(0)).get("title"));
    }

    // ---------- 帮助 ----------

    /** 首页 (拒绝定位, 首页照样加载), 切到手机回收 */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTabs(main);
        // Location is denied through the activity's own callback; home must load anyway.
        main.onRequestPermissionsResult(123, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        click(main.findViewById(R.id.ll_recycle));
        RecyclerView home = fragment(main, RecycleFragment.class).getRv();
        // Callers use child 2, the one-key entry, so wait until it exists.
        waitFor(() -> home.getChildCount() > 2);
        return main;
    }

    /** 回收首页机型格子里第一部 (iPhone X) → 估价页, 等估价项加载 */
    private ChoosePhoneDetailActivity valuePhone(MainActivity main) {
        RecyclerView home = fragment(main, RecycleFragment.class).getRv();
        // Row 4 of the home list holds the model grid. Its first cell is iPhone X.
        waitFor(() -> ((GridView) rowView(home, 4).findViewById(R.id.gv)).getChildCount() > 0);
        click(((GridView) rowView(home, 4).findViewById(R.id.gv)).getChildAt(0).findViewById(R.id.ll));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Both home and the model list start the valuation page with request code 1001.
        assertEquals(1001, started.requestCode);
        ChoosePhoneDetailActivity detail = Robolectric.buildActivity(ChoosePhoneDetailActivity.class, started.intent).setup().get();
        // Three condition groups: 成色, 屏幕 and 功能.
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.rv)).getChildCount() == 3);
        return detail;
    }

    /** 估价页第 row 组选第 option 项 */
    private void pick(Activity detail, int row, int option) {
        RecyclerView rules = detail.findViewById(R.id.rv);
        // Options load asynchronously, so wait until the requested index exists.
        waitFor(() -> ((RecyclerView) rules.getChildAt(row).findViewById(R.id.rv)).getChildCount() > option);
        click(((RecyclerView) rules.getChildAt(row).findViewById(R.id.rv)).getChildAt(option));
    }

    private void fill(MainOneKeyActivity form, String mobile) {
        type(form, R.id.et_linkman, "张三");
        type(form, R.id.et_linkmanMobile, mobile);
        type(form, R.id.et_address_2, "3栋2单元");
        type(form, R.id.et_position_address, "天府广场");
        type(form, R.id.et_remark, "下午上门");
    }

    /** 等 a 打开 c (略过其间的权限请求) */
    private static ShadowActivity.IntentForResult startedForResult(Activity a, Class<?> c) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Every started activity is taken off the queue, and ones for other classes are dropped,
        // so later checks will not see them. A one-element array carries the match out of the
        // lambda.
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(c.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** 经应用的接口为演示用户下 n 张回收单 (iPhone X, 9成新), 返回服务器里的订单 */
    private List<Map<String, Object>> placeOrders(int n) {
        // Orders go through the app's own client and request builder, so they reach the same
        // server as the UI. toBlocking().first() waits for each reply.
        MyApiService api = RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class);
        for (int i = 0; i < n; i++) {
            Map<String, Object> sms = new HashMap<>();
            sms.put("mobile", "13800000001");
            sms.put("type", "RECOVER_ORDER");
            // Each order needs a code, so one is sent per order and read back right before use.
            api.sendMsg(RequestBodyUtil.constructParam("com.mouse.fly.sendSms", sms)).toBlocking().first();
            Map<String, Object> rule = new HashMap<>();
            rule.put("recoverModelRoleDetailId", "rd2");
            rule.put("rule", "成色");
            rule.put("ruleDetail", "9成新");
            rule.put("price", 300);
            List<Object> details = new ArrayList<>();
            details.add(rule);
            Map<String, Object> map = new HashMap<>();
            map.put("randomCode", server.getSmsCode("13800000001", "RECOVER_ORDER"));
            map.put("areaId", "1");
            map.put("linkman", "张三先生");
            map.put("linkmanMobile", "13800000001");
            map.put("linkmanAddress", "3栋2单元");
            map.put("positionAddress", "天府广场");
            map.put("remark", "下午上门");
            map.put("mobileModelId", "m1");
            map.put("details", details);
            assertEquals(200, api.orderHotRecycle(RequestBodyUtil.constructParam("com.mouse.fly.auth.recover.order.edit", map)).toBlocking().first().getStatus());
        }
        // Callers change and read orders through this list. The tests rely on it being the
        // server's state.
        return server.state("recoverOrders");
    }

    /** 我的 → 回收订单 → 点最新一单: 详情页的 Intent */
    private Intent detailIntent() {
        MainActivity main = main();
        click(main.findViewById(R.id.ll_my));
        click(main.findViewById(R.id.ll_recycle_order));
        RecycleOrderListActivity list = next(main, RecycleOrderListActivity.class);
        RecyclerView rv = orders(list, "ALL");
        // tv_number appears only once a row is bound to an order.
        waitFor(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.tv_number) != null);
        // Row 0 is the newest order.
        click(rv.getChildAt(0));
        return shadowOf(list).getNextStartedActivity();
    }

    private RecycleOrderDetailActivity openDetail(Intent intent) {
        RecycleOrderDetailActivity detail = Robolectric.buildActivity(RecycleOrderDetailActivity.class, intent).setup().get();
        // The 订单编号 prefix shows that the order has loaded.
        waitFor(() -> text(detail, R.id.tv_order_number).startsWith("订单编号"));
        return detail;
    }

    /** 订单列表里某一栏 (status) 的 RecyclerView */
    private RecyclerView orders(FragmentActivity list, String status) {
        RecyclerView[] rv = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : list.getSupportFragmentManager().getFragments()) {
                // Each tab is a fragment with its status in its arguments. It is usable only once
                // its view exists.
                if (f instanceof RecycleOrderListFragment && status.equals(f.getArguments().getString("status")) && f.getView() != null) {
                    rv[0] = f.getView().findViewById(R.id.rv);
                }
            }
            return rv[0] != null;
        });
        return rv[0];
    }

    /** 一行里几个文字, 空格隔开 */
    private String row(RecyclerView rv, int position, int... ids) {
        View row = rowView(rv, position);
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(" ").append(text(row, id));
        }
        // The leading space is trimmed. An empty text in the middle leaves two spaces.
        return s.toString().trim();
    }

    /** 确认对话框: 核对提示并点确定 */
    private void sure(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's views come from the xwlibrary resources, not the app's.
        assertEquals(message, text(dialog.findViewById(com.obdato.xwlibrary.R.id.tv_message)));
        click(dialog.findViewById(com.obdato.xwlibrary.R.id.btn_sure));
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> c) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        // Returns null if there is no such fragment; callers dereference the result at once.
        return null;
    }

    private static String id(Map<String, Object> order) {
        // A missing id gives the string "null".
        return String.valueOf(order.get("id"));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
