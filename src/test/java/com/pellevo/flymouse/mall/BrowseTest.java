package com.pellevo.flymouse.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.ui.activity.MainActivity;
import com.pellevo.flymouse.ui.activity.ProductListActivity;
import com.pellevo.flymouse.ui.activity.SearchProductActivity;
import com.pellevo.flymouse.ui.activity.SortProductListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends MallFlow {

    /** 商城首页点分类 → 商品列表; 排序、价格筛选、分类菜单 */
    @Test
    public void browseCategory() {
        MainActivity main = mall();
        tap(waitText(mallView(main), "手机壳"));
        ProductListActivity list = next(main, ProductListActivity.class);
        assertEquals("手机壳", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        View rv = list.findViewById(R.id.rv);
        waitFor(() -> texts(rv, R.id.tv_title).size() == 3);
        assertEquals(Arrays.asList("iPhone X 硅胶手机壳", "iPhone 8 透明手机壳", "华为 Mate 10 皮套"), texts(rv, R.id.tv_title));
        assertEquals(Arrays.asList("¥39.00起", "¥19.00起", "¥59.00起"), texts(rv, R.id.tv_price));

        View menu = list.findViewById(R.id.dropDownMenu);
        // Second child of the menu, then its second child: this depends on the drop-down menu's
        // own layout and breaks if it changes.
        View popup = ((ViewGroup) ((ViewGroup) menu).getChildAt(1)).getChildAt(1);//菜单弹出的筛选布局
        // The first tap waits for the tab label to appear. Later taps use find, since the label is
        // then already present.
        click(waitText(menu, "价格"));
        pick(find(popup, "从高到低"));
        // High to low puts the ¥59.00 item first, then ¥39.00 and ¥19.00.
        waitFor(() -> texts(rv, R.id.tv_title).get(0).equals("华为 Mate 10 皮套"));
        assertEquals(Arrays.asList("华为 Mate 10 皮套", "iPhone X 硅胶手机壳", "iPhone 8 透明手机壳"), texts(rv, R.id.tv_title));
        click(find(menu, "价格"));
        pick(find(popup, "1000-3000元"));
        // None of the three items (¥19 to ¥59) falls in 1000-3000, so the list shows its empty
        // text.
        waitText(rv, "暂无商品");
        click(find(menu, "价格"));
        pick(find(popup, "从低到高"));
        waitFor(() -> texts(rv, R.id.tv_title).size() == 3);
        assertEquals("iPhone 8 透明手机壳", texts(rv, R.id.tv_title).get(0));
        click(find(menu, "综合排序"));
        pick(find(popup, "人气"));
        waitFor(() -> texts(rv, R.id.tv_title).get(0).equals("iPhone X 硅胶手机壳"));

        //分类: 左边选第二组 (华为手机壳), 右边点它的商品
        click(find(menu, "分类"));
        pick(find(popup, "华为手机壳"));
        pick(find(popup, "华为 Mate 10 皮套"));
        // The item tapped in the category menu is passed on as id "p3".
        assertEquals("p3", shadowOf(list).getNextStartedActivity().getStringExtra("id"));

        //分页: 这类有 12 件商品, 刷新得首页 10 件, 上拉加载其余 2 件; 断网时刷新、上拉失败, 联网再来
        for (int i = 1; i <= 9; i++) {
            // Nine copies of products[1] with ids q1 to q9 and zero sales. The category's 3 items
            // plus these 9 give the 12 the paging checks need.
            Map<String, Object> p = new HashMap<>(server.state("products").get(1));
            p.put("id", "q" + i);
            p.put("sales", 0);
            server.state("products").add(p);
        }
        TwinklingRefreshLayout refresh = list.findViewById(R.id.mFilterContentView);
        RecyclerView.Adapter<?> adapter = ((RecyclerView) rv).getAdapter();
        // The offline attempt must leave the list as it was. Only the online retry below fills it.
        offline(refresh::startRefresh);
        refresh.startRefresh();
        // 12 items with 10 per page: the refresh gives 10.
        waitFor(() -> adapter.getItemCount() == 10);
        offline(refresh::startLoadMore);
        refresh.startLoadMore();
        // Loading more appends the remaining 2, for 12 in all.
        waitFor(() -> adapter.getItemCount() == 12);
    }

    /** 商城首页楼层的 "更多" → 该楼层的全部商品 */
    @Test
    public void browseFloor() {
        MainActivity main = mall();
        RecyclerView rv = mallView(main).findViewById(R.id.rv);
        // The count must pass 3 before row index 3 can be read.
        waitFor(() -> rv.getAdapter().getItemCount() > 3);
        tap(waitText(rowView(rv, 3), "更多"));
        SortProductListActivity sort = next(main, SortProductListActivity.class);
        assertEquals("手机保护", ((TextView) sort.findViewById(R.id.tv_title)).getText().toString());
        View list = sort.findViewById(R.id.rv);
        waitFor(() -> texts(list, R.id.tv_title).size() == 4);
        assertEquals(Arrays.asList("iPhone X 硅胶手机壳", "iPhone 8 透明手机壳", "华为 Mate 10 皮套", "全屏覆盖钢化膜"), texts(list, R.id.tv_title));
        tap(find(list, "全屏覆盖钢化膜"));
        assertEquals("p4", shadowOf(sort).getNextStartedActivity().getStringExtra("id"));
    }

    /** 商城首页搜索: 空内容提示, 按标题搜, 点结果打开那件商品 */
    @Test
    public void searchProducts() {
        MainActivity main = mall();
        click(mallView(main).findViewById(R.id.iv_search));
        SearchProductActivity search = next(main, SearchProductActivity.class);
        EditText key = search.findViewById(R.id.et_key);
        // Submitting with an empty key only shows a toast and sends no search.
        key.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入你需要搜索的内容", ShadowToast.getTextOfLatestToast());

        View rv = search.findViewById(R.id.rv);
        key.setText("充电器");
        key.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> texts(rv, R.id.tv_title).size() == 2);
        assertEquals(Arrays.asList("18W 快充充电器", "无线充电器"), texts(rv, R.id.tv_title));
        // The second result shows "新品预售" in the price field instead of a price.
        assertEquals(Arrays.asList("¥69.00起", "新品预售"), texts(rv, R.id.tv_price));
        tap(find(rv, "无线充电器"));
        assertEquals("p10", shadowOf(search).getNextStartedActivity().getStringExtra("id"));

        key.setText("平板");
        key.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitText(rv, "暂无商品");
    }
}
