package com.pellevo.flymouse.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.photoselector.ui.PhotoSelectorActivity;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.ui.activity.BuyOrderListActivity;
import com.pellevo.flymouse.ui.activity.MainActivity;
import com.pellevo.flymouse.ui.activity.MyCollectActivity;
import com.pellevo.flymouse.ui.activity.MyCouponActivity;
import com.pellevo.flymouse.ui.activity.ProductCommentActivity;
import com.pellevo.flymouse.ui.activity.ProductDetailActivity;
import com.pellevo.flymouse.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Each test here starts from the shared fake backend set up by MallFlow; rows created in one test
 * do not carry over.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends MallFlow {

    /** 评价商品订单: 内容不能为空, 星级, 相册选两张 + 拍一张, 点第三张预览三张, 上传后评论; 商品页显示这条评价 */
    @Test
    public void commentWithPhotos() throws IOException {
        // The order is in END, the state whose row shows "去评价", so tv_right on its row opens the
        // comment page. After a successful comment it becomes COMPLETE (checked at the end).
        Map<String, Object> o = order("go3", "END", "d3", 1, 19);
        // Exactly two images go on external storage, so the selector grid below has 2 cells
        // (asserted at 73).
        photo(new File(Environment.getExternalStorageDirectory(), "a.png"));
        photo(new File(Environment.getExternalStorageDirectory(), "b.png"));
        // Granted before the selector is built, because the selector lists files from external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        login();
        BuyOrderListActivity list = next(mine(R.id.ll_buy_order), BuyOrderListActivity.class);
        // OrderTest.tab needs the fragment's view, so the ALL list must already be inflated when
        // this runs.
        click(rowOf(OrderTest.tab(list, "ALL"), "订单编号：GO3").findViewById(R.id.tv_right));
        ProductCommentActivity comment = BuyTest.forResultAny(list, ProductCommentActivity.class);
        assertEquals("立即评价", text(comment, R.id.tv_title));
        // Submitting before any text is typed must be refused with a toast, before any upload
        // starts.
        click(comment.findViewById(R.id.btn_submit));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        RecyclerView stars = comment.findViewById(R.id.rv);
        // Child 3 is the fourth star, so the saved rating is 4 (checked as 4L at 108).
        click(stars.getChildAt(3));

        GridView photos = comment.findViewById(R.id.gv);
        pickWay(comment, photos, R.id.btn_pick_photo);
        ShadowActivity.IntentForResult started = shadowOf(comment).getNextStartedActivityForResult();
        // 160 is the album request and 161 the camera request (see camera()); swapping them routes
        // results to the wrong handler.
        assertEquals(160, started.requestCode);
        // Robolectric does not start the activity itself, so it is built from the intent the
        // comment page sent.
        PhotoSelectorActivity selector = org.robolectric.Robolectric.buildActivity(PhotoSelectorActivity.class, started.intent).setup().get();
        // Walks the layout by position: child 0 is the title bar, and child 1 is the grid.
        // Reordering the layout breaks these indexes.
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // Child 2 of the title bar is the confirm button, which sets the selector's result.
        click(((ViewGroup) root.getChildAt(0)).getChildAt(2));
        shadowOf(comment).receiveResult(started.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // Two chosen photos plus the trailing add cell make 3 cells.
        assertEquals(3, photos.getAdapter().getCount());
        //照片格带"删", 末格是"添加"
        View photo = photos.getAdapter().getView(0, null, photos);
        View add = photos.getAdapter().getView(2, null, photos);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.tv_add).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_add).getVisibility());

        camera(comment, photos);
        // Still 3 after the camera shot: with three photos no add cell is left, so pickWay cannot
        // be used again.
        assertEquals(3, photos.getAdapter().getCount());
        // Cell 2 is now the camera photo; the preview it opens carries all three photos.
        photos.performItemClick(null, 2, 0);
        assertEquals(3, ((List<?>) shadowOf(comment).getNextStartedActivity().getSerializableExtra("photos")).size());

        //一张传不上 (照片不见了), 另两张在重新提交之后才传完: 评价只带重新提交时传的三张
        ((TextView) comment.findViewById(R.id.et_content)).setText("质量很好");
        File a = new File(Environment.getExternalStorageDirectory(), "a.png");
        // The missing file makes the first upload fail with "文件未找到" while the other two still
        // reach the server.
        a.delete();
        click(comment.findViewById(R.id.btn_submit));
        assertEquals("文件未找到", ShadowToast.getTextOfLatestToast());
        // Busy wait of at most 10 s. The main looper is not idled, so the two upload responses
        // stay queued and never reach the page.
        for (long end = System.currentTimeMillis() + 10000; server.state("uploads").size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.yield();//两张传到了替身, 回应还没交给界面 (主线程不跑)
        }
        // The file is put back so the second submit can upload all three.
        photo(a);
        click(comment.findViewById(R.id.btn_submit));
        waitFor(() -> comment.isFinishing());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> uploads = server.state("uploads");
        // 5 = 2 uploads from the failed submit + 3 from the resubmit.
        assertEquals(5, uploads.size());
        Map<String, Object> saved = server.state("goodsComments").get(0);
        assertEquals(Arrays.asList("p2", "d3", 4L, "质量很好"), Arrays.asList(saved.get("goodsId"), saved.get("goodsDetailId"),
                ((Number) saved.get("num")).longValue(), saved.get("content")));
        // Only uploads 2..4 (the resubmit) may be attached; the two earlier ids must not appear in
        // the comment.
        assertEquals(uploads.subList(2, 5).stream().map(u -> u.get("id")).collect(Collectors.toSet()),
                ((List<Map<?, ?>>) saved.get("imgs")).stream().map(i -> i.get("id")).collect(Collectors.toSet()));
        assertEquals("COMPLETE", o.get("status"));

        //商城首页 "手机保护" 楼层里的这件商品, 详情里是这条评价
        MainActivity main = mall();
        RecyclerView rv = mallView(main).findViewById(R.id.rv);
        // The list needs more than 3 rows before row 3, the "手机保护" floor, exists.
        waitFor(() -> rv.getAdapter().getItemCount() > 3);
        View floor = rowView(rv, 3);
        tap(waitText(floor, "iPhone 8 透明手机壳"));
        ProductDetailActivity detail = next(main, ProductDetailActivity.class);
        // Row 4 of the product detail list holds the first comment, as in ProductTest.
        View first = rowView((RecyclerView) detail.findViewById(R.id.rv), 4);
        waitText(first, "质量很好");
        assertEquals(3, ((GridView) first.findViewById(R.id.gv)).getAdapter().getCount());
    }

    /** 我的 → 优惠券: 未使用 / 已使用 / 已过期 */
    @Test
    public void myCoupons() {
        login();
        // Marking the third coupon USED yields one row per button label below.
        server.state("myCoupons").get(2).put("status", "USED");
        MyCouponActivity coupons = next(mine(R.id.rl_my_coupon), MyCouponActivity.class);
        RecyclerView rv = coupons.findViewById(R.id.rv);
        // All four coupons fit on one page.
        waitFor(() -> rv.getChildCount() == 4);
        assertEquals(Arrays.asList("去使用", "去使用", "已使用", "已过期"), texts(rv, R.id.btn));
        assertEquals(Arrays.asList("飞鼠快修维修优惠券", "飞鼠商城购物券", "飞鼠商城购物券", "飞鼠快修维修优惠券"), texts(rv, R.id.tv_title));
        assertEquals("使用门槛：满300即可使用", texts(rv, R.id.tv_des).get(1));
    }

    /** 我的 → 收藏: 格子, 点开商品; 管理 → 全选 → 删除; 完成 */
    @Test
    public void manageCollections() {
        // Two collections for u1; the list shows cl2 (p5) before cl1 (p1), as the titles and the
        // extra checked at 150 show.
        server.state("collects").add(map("id", "cl1", "userId", "u1", "goodsId", "p1"));
        server.state("collects").add(map("id", "cl2", "userId", "u1", "goodsId", "p5"));
        login();
        MyCollectActivity collect = next(mine(R.id.rl_my_collect), MyCollectActivity.class);
        RecyclerView rv = collect.findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals(Arrays.asList("18W 快充充电器 QC3.0 快速充电", "iPhone X 硅胶手机壳 亲肤手感 全包防摔"), texts(rv, R.id.tv_title));
        tap(find(rv, "18W 快充充电器 QC3.0 快速充电"));
        assertEquals("p5", shadowOf(collect).getNextStartedActivity().getStringExtra("id"));

        // tv_right toggles manage mode; its label becomes "完成" and the bottom bar appears.
        click(collect.findViewById(R.id.tv_right));
        assertEquals("完成", text(collect, R.id.tv_right));
        assertEquals(View.VISIBLE, collect.findViewById(R.id.ll_bottom).getVisibility());
        // In manage mode, tapping a row selects it instead of opening the product.
        tap(find(rv, "18W 快充充电器 QC3.0 快速充电"));
        click(collect.findViewById(R.id.tv_delete));
        // Waits on both the toast and the row count because the list reloads after the server
        // answers.
        waitFor(() -> "成功删除收藏".equals(ShadowToast.getTextOfLatestToast()) && rv.getChildCount() == 1);
        assertEquals("p1", server.state("collects").get(0).get("goodsId"));
        // ll_choose selects all remaining rows.
        click(collect.findViewById(R.id.ll_choose));
        click(collect.findViewById(R.id.tv_delete));
        waitText(rv, "暂无商品");
        assertTrue(server.state("collects").isEmpty());
        // With nothing collected, the manage button is hidden.
        assertEquals(View.GONE, collect.findViewById(R.id.tv_right).getVisibility());

        //没有下一页时上拉; 12 件 (没有图) 分两页, 断网时刷新、上拉失败, 联网再来
        TwinklingRefreshLayout refresh = collect.findViewById(R.id.refreshLayout);
        // Load-more on an empty list with no next page; nothing is asserted, the later refreshes
        // only need it to finish.
        refresh.startLoadMore();
        // The product gets no images, so its 12 collection rows have no picture.
        server.state("products").get(1).put("imgs", new ArrayList<>());
        // 12 rows at 10 per page: 10 after refresh, 12 after one load-more.
        for (int i = 0; i < 12; i++) {
            server.state("collects").add(map("id", "c" + i, "userId", "u1", "goodsId", "p2"));
        }
        // The offline attempt must fail and let the layout settle, so the online call that follows
        // can start.
        offline(refresh::startRefresh);
        refresh.startRefresh();
        waitFor(() -> rowCount(rv) == 10);
        offline(refresh::startLoadMore);
        refresh.startLoadMore();
        waitFor(() -> rowCount(rv) == 12);
    }

    /** 点照片格子的 "添加" (最后一格) → 选图方式弹窗 → 点 way */
    static void pickWay(Activity comment, GridView photos, int way) {
        // The last cell is the add cell only while fewer than three photos are chosen.
        photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
        // The chooser is a PopupWindow, found through the application shadow and not the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(way));
    }

    /** 拍照: 相机把照片写到 FileUtil 给的文件, 返回 */
    static void camera(Activity comment, GridView photos) throws IOException {
        pickWay(comment, photos, R.id.btn_take_photo);
        ShadowActivity.IntentForResult started = shadowOf(comment).getNextStartedActivityForResult();
        assertEquals(161, started.requestCode);
        // No camera runs, so the photo is written where the app expects the camera output before
        // RESULT_OK is delivered.
        photo(new File(new File(Environment.getExternalStorageDirectory(), "flymouse"), FileUtil.image_file_name));
        // The result intent is empty: the app has to find the photo through its file, not through
        // returned data.
        shadowOf(comment).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
    }

    /** 一张很小的 PNG */
    static void photo(File file) throws IOException {
        // Creates the "flymouse" folder that camera() writes into.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 2x2 bitmap keeps uploads small; PNG ignores the quality argument of 100.
            android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
