package com.pellevo.flymouse.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.ui.activity.AllCommentActivity;
import com.pellevo.flymouse.ui.activity.ChooseProductTypeActivity;
import com.pellevo.flymouse.ui.activity.LoginActivityNew;
import com.pellevo.flymouse.ui.activity.MainActivity;
import com.pellevo.flymouse.ui.activity.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ProductTest runs on MallFlow's fake backend; product p1 opens from the first image on the mall
 * home.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductTest extends MallFlow {

    /** 商城首页中间的第一张图 → 商品详情 (p1): 名称、价格、销量、默认规格、第一条评价、查看全部、详情网页 */
    @Test
    public void viewProduct() {
        // The comment added last ("很好看", d1) is the one shown first on the detail page and in the
        // full list.
        comment("d2", 4, "手感不错", "img/p1_1.png", "img/p1_2.png");
        comment("d1", 5, "很好看", "img/p1_2.png");
        ProductDetailActivity detail = detail();
        RecyclerView rv = detail.findViewById(R.id.rv);
        assertEquals("iPhone X 硅胶手机壳 亲肤手感 全包防摔", text(rv, R.id.tv_product_name));
        assertEquals("¥39.00", text(rv, R.id.tv_price));
        assertEquals("120人已付款", text(rv, R.id.tv_buy_count));
        // The spec label keeps a trailing space after each value.
        assertEquals("黑色 ", text(rowView(rv, 1), R.id.tv));
        View comment = rowView(rv, 4);
        waitText(comment, "很好看");
        // The demo user's phone number is masked as 138****0000.
        assertEquals("138****0000", text(comment, R.id.tv_nickname));
        assertEquals("产品规格：黑色 ", text(comment, R.id.tv_product_type));
        assertEquals(1, ((GridView) comment.findViewById(R.id.gv)).getAdapter().getCount());
        // The web detail page is loaded for d1, the default spec.
        assertEquals(server.getBaseUrl() + "client/page/goods/d1", shadowOf((WebView) rowView(rv, 5).findViewById(R.id.wv)).getLastLoadedUrl());

        click(rowView(rv, 3).findViewById(R.id.tv_look_all));
        AllCommentActivity all = next(detail, AllCommentActivity.class);
        RecyclerView list = all.findViewById(R.id.rv);
        waitText(list, "很好看");
        assertEquals(2, rowCount(list));
        assertEquals(Arrays.asList("产品规格：黑色 ", "产品规格：红色 "), texts(list, R.id.tv_product_type));
        // Child 1 is "手感不错", the comment with two images.
        assertEquals(2, ((GridView) list.getChildAt(1).findViewById(R.id.gv)).getAdapter().getCount());

        //12 条评价, 一页 10 条: 断网时上拉失败, 联网再上拉得其余 2 条
        for (int i = 0; i < 10; i++) {
            comment("d1", 5, "好" + i);
        }
        TwinklingRefreshLayout refresh = all.findViewById(R.id.refreshLayout);
        refresh.startRefresh();
        waitFor(() -> rowCount(list) == 10);
        offline(refresh::startLoadMore);
        refresh.startLoadMore();
        waitFor(() -> rowCount(list) == 12);
    }

    /** 加入购物车 → 选规格和数量 → 加入购物车成功, 购物车角标; 规格一栏也能改规格 */
    @Test
    public void chooseSpecAndAddToCart() {
        login();
        ProductDetailActivity detail = detail();
        RecyclerView rv = detail.findViewById(R.id.rv);
        click(detail.findViewById(R.id.tv_add_to_shop_car));
        // 1002 is the add-to-cart request and 1000 the spec-row request; the detail page acts
        // differently on each.
        ChooseProductTypeActivity choose = chosen(detail, 1002);
        assertEquals("¥39.00", ((TextView) choose.findViewById(R.id.tv_price)).getText().toString());
        tap(find(choose.findViewById(R.id.recyclerView), "红色"));
        // Quantity goes from 1 to 2, stored as num 2 at 521.
        click(choose.findViewById(R.id.iv_add));
        assertEquals("2", ((TextView) choose.findViewById(R.id.tv_count)).getText().toString());
        click(choose.findViewById(R.id.btn_confirm));
        back(choose, detail, 1002);
        waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("d2", server.state("carts").get(0).get("goodsDetailId"));
        assertEquals(2, server.state("carts").get(0).get("num"));
        assertEquals("红色 ", text(rowView(rv, 1), R.id.tv));
        TextView badge = detail.findViewById(R.id.tv_msg_count);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        //规格一栏: 改回黑色, 不加购物车
        click(rowView(rv, 1).findViewById(R.id.rl_choose_product_type));
        choose = chosen(detail, 1000);
        tap(find(choose.findViewById(R.id.recyclerView), "黑色"));
        click(choose.findViewById(R.id.btn_confirm));
        back(choose, detail, 1000);
        assertEquals("黑色 ", text(rowView(rv, 1), R.id.tv));
        // Changing the spec from the spec row adds nothing to the cart.
        assertEquals(1, server.state("carts").size());

        //没有规格可选的商品: 只有购买数量一栏
        server.state("products").get(0).put("config", new ArrayList<>());
        detail = detail();
        click(detail.findViewById(R.id.tv_add_to_shop_car));
        choose = chosen(detail, 1002);
        assertEquals(1, ((RecyclerView) choose.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** 收藏 / 取消收藏; 没登录时先去登录 */
    @Test
    public void collectProduct() {
        ProductDetailActivity detail = detail();
        click(detail.findViewById(R.id.ll_collect));
        // Not logged in: collecting opens the login screen first.
        assertEquals(LoginActivityNew.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        login();
        click(detail.findViewById(R.id.ll_collect));
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("p1", server.state("collects").get(0).get("goodsId"));
        click(detail.findViewById(R.id.ll_collect));
        waitFor(() -> "成功取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.state("collects").isEmpty());
    }

    /** 从商城首页中间第一张图打开商品 p1, 等详情到 */
    static ProductDetailActivity detail() {
        MainActivity main = mall();
        View iv = mallView(main).findViewById(R.id.iv_1);
        // The image's click listener is set only once home data arrives.
        waitFor(() -> iv.hasOnClickListeners());
        click(iv);
        ProductDetailActivity detail = next(main, ProductDetailActivity.class);
        assertEquals("p1", detail.getIntent().getStringExtra("id"));
        waitFor(() -> find(detail.findViewById(R.id.rv), "120人已付款") != null);
        return detail;
    }

    /** 详情页为结果打开的选规格页 */
    static ChooseProductTypeActivity chosen(Activity from, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(ChooseProductTypeActivity.class, started.intent).setup().get();
    }

    /** 选规格页的结果交回详情页 */
    static void back(Activity choose, Activity to, int requestCode) {
        assertTrue(choose.isFinishing());
        Intent data = shadowOf(choose).getResultIntent();
        // A fresh Intent naming the same component identifies the request started in chosen().
        shadowOf(to).receiveResult(new Intent(to, ChooseProductTypeActivity.class), shadowOf(choose).getResultCode(), data);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** 后台已有的一条 p1 的评价 (演示用户) */
    void comment(String goodsDetailId, int num, String content, String... imgs) {
        List<Object> images = new ArrayList<>();
        for (String path : imgs) {
            images.add(map("id", path, "path", path));
        }
        server.state("goodsComments").add(map("id", content, "orderId", "o", "userId", "u1", "goodsId", "p1", "goodsDetailId", goodsDetailId,
                "num", num, "content", content, "imgs", images, "createTime", "2018-05-01 10:00:00"));
    }
}
