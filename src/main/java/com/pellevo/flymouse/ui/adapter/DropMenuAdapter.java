/*
 * Supplies the drop-down filter menu: the tab count and titles come from the titles array, and
 * getView builds a panel for tab indexes 0 to 3. Tab 0 is a fixed sort list and tab 2 a fixed
 * price list. Tab 1 is a two-level list, with product groups on the left and the products of the
 * selected group on the right. Each selection from any panel goes through onFilterDone, which
 * forwards the tab index, the clicked position and the selected text to the listener given at
 * construction.
 */
package com.pellevo.flymouse.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.adapter.SimpleObjectAdapter;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;
import com.baiiu.filter.typeview.DoubleListView;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.util.CommonUtil;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.FilterType;
import com.pellevo.flymouse.bean.Group;
import com.pellevo.flymouse.bean.Product;
import com.pellevo.flymouse.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class DropMenuAdapter implements MenuAdapter {

    private final Context mContext;
    /**
     * These product groups fill the two-level panel and are read again each time
     * createDoubleListView runs.
     */
    List<Group> groupList;
    private String[] titles;

    /**
     * Can be null; onFilterDone then drops selections without reporting them.
     */
    private OnFilterDoneListener onFilterDoneListener;

    public DropMenuAdapter(Context context, String[] titles, List<Group> groupList, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.titles = titles;
        this.groupList = groupList;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        //位置为3的菜单底部margin为0
        if (position == 3) {
            return 0;
        } else {
            // All other tabs leave 140dp below the panel, converted to pixels for the screen
            // density.
            return UIUtil.dp(mContext, 140);
        }
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        //每次切换菜单，都会回调这个方法
        View view = parentContainer.getChildAt(position);
        // Tabs 0 to 2 always get a newly built panel, and the child looked up above is discarded.
        // Tab 3 and any higher index return whatever child the container already holds at that
        // index, which can be null.
        switch (position) {
            case 0:
                view = createSingleListView(position);
                break;
            case 1:
                view = createDoubleListView(position);
                break;
            case 2:
                view = createPriceListView(position);
                break;
            case 3:
                break;
        }

        return view;
    }


    /**
     * Builds the sort panel: a single-column text list with 15dp padding on each side of every
     * row, reporting each click as tab, row and text.
     */
    private View createSingleListView(final int parentPosition) {


        final SingleListView<String> singleListView1 = new SingleListView<>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    public String provideText(String string) {
                        return string;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int padding = UIUtil.dp(DropMenuAdapter.this.mContext, 15);
                        checkedTextView.setPadding(padding, padding, padding, padding);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(int position, String item) {
                        onFilterDone(parentPosition, position, item);
                    }
                });
        List<String> simpleList = new ArrayList<>();
        simpleList.add("综合排序");
        simpleList.add("人气");
        simpleList.add("排名最高");
        // Passing -1 leaves every row unchecked until the user picks one.
        singleListView1.setList(simpleList, -1);
        return singleListView1;

    }

    /**
     * Built the same way as the sort panel but with price options; a click on row 2 of tab 2, for
     * example, reports 2, 2 and "1000-3000元".
     */
    private View createPriceListView(final int parentPosition) {


        final SingleListView<String> singleListView2 = new SingleListView<>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    public String provideText(String string) {
                        return string;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int padding = UIUtil.dp(DropMenuAdapter.this.mContext, 15);
                        checkedTextView.setPadding(padding, padding, padding, padding);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(int position, String item) {
                        onFilterDone(parentPosition, position, item);
                    }
                });
        List<String> simpleList2 = new ArrayList<>();
        simpleList2.add("从低到高");
        simpleList2.add("从高到低");
        simpleList2.add("1000-3000元");
        simpleList2.add("3000-6000元");
        simpleList2.add("6000元以上");

        singleListView2.setList(simpleList2, -1);
        return singleListView2;

    }

    /**
     * 创建2级 ListView
     *
     * @param parentPosition 所在菜单的位置
     */
    private View createDoubleListView(final int parentPosition) {
        // Left rows show FilterType.desc with 44dp left padding, no check icon and the
        // selector_filter_left background; right rows show the encoded product strings unchanged.
        DoubleListView<FilterType, String> doubleListView = new DoubleListView<FilterType, String>(mContext)
                .leftAdapter(new SimpleTextAdapter<FilterType>(null, mContext) {

                    @Override
                    public String provideText(FilterType filterType) {
                        return filterType.desc;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        //修改内间距
                        checkedTextView.setPadding(UIUtil.dp(DropMenuAdapter.this.mContext, 44), UIUtil.dp(DropMenuAdapter.this.mContext, 15), 0, UIUtil.dp(DropMenuAdapter.this.mContext, 15));
                        //修改左侧选中后图标
                        checkedTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        checkedTextView.setBackground(DropMenuAdapter.this.mContext.getResources().getDrawable(R.drawable.selector_filter_left));
                    }
                })
                .rightAdapter(
                        new SimpleObjectAdapter<String>(null, mContext) {
                            @Override
                            public String provideText(String s) {
                                return s;
                            }
                        }
                )
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<FilterType, String>() {
                    @Override
                    public List<String> provideRightList(FilterType item, int position) {
                        // A group with no products ends the selection at once, reporting the left
                        // position and the group name; otherwise its products become the right
                        // list.
                        List<String> child = item.child;
                        if (CommonUtil.isEmpty(child)) {
                            onFilterDone(parentPosition, position, item.desc);
                        }
                        return child;
                    }
                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<FilterType, String>() {
                    @Override
                    public void onRightItemClick(int position, FilterType item, String product) {
                        // Reports the row within the right list together with the full encoded
                        // product string; the group index is not passed.
                        onFilterDone(parentPosition, position, product);
                    }
                });
        List<FilterType> list = new ArrayList<>();
        // The guard is needed because list.get(0) below requires at least one group; with none,
        // the panel is returned empty.
        if (groupList.size() > 0) {
            for (Group group : groupList) {
                FilterType filterType = new FilterType();
                filterType.desc = group.getGorupName();
                List<String> childList = new ArrayList<>();
                for (Product product : group.getGoods()) {

                    if (product.getImgs() != null && product.getImgs().size() != 0) {
                        // Each product is encoded as title_imageUrl_minPrice_id from its first
                        // image; for example, a product titled A with no images, price 99 and id 7
                        // becomes A_default_99_7.
                        childList.add(product.getTitle() + "_" + ImageUrlUtil.getImgUrl(product.getImgs().get(0)) + "_" + product.getMinPrice() + "_" + product.getId());
                    } else {
                        childList.add(product.getTitle() + "_default" + "_" + product.getMinPrice() + "_" + product.getId());
                    }

                }
                filterType.child = childList;
                list.add(filterType);
            }
            // The first group is preselected on the left, and its products are shown on the right
            // with none checked.
            doubleListView.setLeftList(list, 0);
            doubleListView.setRightList(list.get(0).child, -1);
            doubleListView.getLeftListView().setBackgroundColor(mContext.getResources().getColor(R.color.b_c_fafafa));
        }

        return doubleListView;
    }


    /**
     * parentPosition is the tab index fixed when the panel was built; position and positionTitle
     * describe the clicked row.
     */
    private void onFilterDone(int parentPosition, int position, String positionTitle) {
        if (onFilterDoneListener != null) {
            onFilterDoneListener.onFilterDone(parentPosition, position, positionTitle);
        }
    }
}
