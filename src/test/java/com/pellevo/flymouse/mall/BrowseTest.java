package com.pellevo.flymouse.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.ui.activity.MainActivity;
import com.pellevo.flymouse.ui.activity.ProductDetailActivity;
import com.pellevo.flymouse.ui.activity.ProductListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends MallFlow {

    /** 商城首页点分类 → 商品列表; 排序、价格筛选、分类菜单 */
    @Test
    public void browseCategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MyApplication.getInstance().getArea().getName() != null);
        click(main.findViewById(R.id.ll_mall));
        tap(waitText(main.findViewById(R.id.viewPager), "手机壳"));
        ProductListActivity list = next(main, ProductListActivity.class);
        assertEquals("手机壳", ((android.widget.TextView) list.findViewById(R.id.tv_title)).getText().toString());
        View rv = list.findViewById(R.id.rv);
        waitFor(() -> texts(rv, R.id.tv_title).size() == 3);
        assertEquals(Arrays.asList("iPhone X 硅胶手机壳", "iPhone 8 透明手机壳", "华为 Mate 10 皮套"), texts(rv, R.id.tv_title));
        assertEquals(Arrays.asList("¥39.00起", "¥19.00起", "¥59.00起"), texts(rv, R.id.tv_price));

        View menu = list.findViewById(R.id.dropDownMenu);
        View popup = ((ViewGroup) ((ViewGroup) menu).getChildAt(1)).getChildAt(1);//菜单弹出的筛选布局
        click(waitText(menu, "价格"));
        pick(find(popup, "从高到低"));
        waitFor(() -> texts(rv, R.id.tv_title).get(0).equals("华为 Mate 10 皮套"));
        assertEquals(Arrays.asList("华为 Mate 10 皮套", "iPhone X 硅胶手机壳", "iPhone 8 透明手机壳"), texts(rv, R.id.tv_title));
        click(find(menu, "价格"));
        pick(find(popup, "1000-3000元"));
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
        assertEquals("p3", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }
}
