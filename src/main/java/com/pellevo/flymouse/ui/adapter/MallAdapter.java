/*
 * Binds a mixed mall list in which each row's view type picks one of four layouts: an image
 * carousel, a five-column category grid, three fixed product tiles, and a floor section with a
 * lead image, title, description and product grid. The first floor of a MallFloorResponse feeds
 * both the carousel and the three tiles. A MallTypeResponse feeds the category grid, and each
 * MallFloor feeds one floor section. Every tap builds an Intent from the bound data and starts a
 * product detail, product list or sorted list screen through the hosting activity.
 */
package com.pellevo.flymouse.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdato.xwlibrary.utils.DensityUtil;
import com.obdato.xwlibrary.utils.GlideImageLoader;
import com.obdato.xwlibrary.utils.GlideRoundTransform;
import com.obdato.xwlibrary.utils.ScreenUtil;
import com.obdato.xwlibrary.view.GridShowView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.MainBaseBean;
import com.pellevo.flymouse.bean.MallFloor;
import com.pellevo.flymouse.bean.MallFloorResponse;
import com.pellevo.flymouse.bean.MallType;
import com.pellevo.flymouse.bean.MallTypeResponse;
import com.pellevo.flymouse.bean.Product;
import com.pellevo.flymouse.ui.activity.ProductDetailActivity;
import com.pellevo.flymouse.ui.activity.ProductListActivity;
import com.pellevo.flymouse.ui.activity.SortProductListActivity;
import com.pellevo.flymouse.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class MallAdapter extends BaseMultiItemQuickAdapter<MainBaseBean, BaseViewHolder> {

    /**
     * Supplies screen width, dp conversion and Glide requests, and starts every target screen from
     * the click handlers below.
     */
    Activity activity;

    /**
     * Holds the categories shown by the most recently bound category row. Each bind clears and
     * refills it, and the click handler reads it at tap time, so a tapped position indexes this
     * list rather than the response.
     */
    List<MallType> mallTypeList = new ArrayList<>();

    /**
     * Each floor bind reassigns this to a new list, so a later bind never adds to the list an
     * earlier NewMallGvAdapter was given.
     */
    List<Product> products = new ArrayList<>();

    /**
     * Maps view types 0 to 3 to their layouts. convert switches on the same numbers, so the two
     * must change together.
     */
    public MallAdapter(Activity activity, List<MainBaseBean> data) {
        super(data);
        this.activity = activity;
        addItemType(0, R.layout.item_banner);
        addItemType(1, R.layout.item_mall_function);
        addItemType(2, R.layout.item_mall_three_pic);
        addItemType(3, R.layout.item_division);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBaseBean item) {
        // The case is chosen by view type, and each case also checks the bean's class; a bean of
        // another class leaves its row unbound.
        switch (helper.getItemViewType()) {
            case 0: {
                if (item instanceof MallFloorResponse) {
                    MallFloorResponse mallFloorResponse = (MallFloorResponse) item;
                    // Only the first floor is used; with no floors, nothing on the carousel is
                    // set.
                    if (mallFloorResponse.getMallFloorList().size() > 0) {
                        List<String> urls = new ArrayList<>();
                        // Each child of the first floor becomes one page, in order, so a page
                        // position equals a child index; the click handler relies on this.
                        for (Product product : mallFloorResponse.getMallFloorList().get(0).getChild()) {
                            urls.add(ImageUrlUtil.getImgUrl(product.getImg()));
                        }
                        Banner banner = helper.getView(R.id.banner);
                        // Loader, indicator position and images are set before start(), which
                        // begins showing pages with them.
                        banner.setImageLoader(new GlideImageLoader());
                        banner.setIndicatorGravity(7);
                        banner.setImages(urls);
                        banner.start();
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                Intent intent = new Intent();
                                intent.setClass(MallAdapter.this.activity, ProductDetailActivity.class);
                                // Looks the child up again by page position when tapped and passes
                                // its goods id as "id".
                                intent.putExtra("id", mallFloorResponse.getMallFloorList().get(0).getChild().get(position).getGoodsId());
                                MallAdapter.this.activity.startActivity(intent);
                            }
                        });
                        // Height keeps a 345:160 ratio to the screen width. For example, a 1080 px
                        // wide screen gives 1080 * 160 / 345 = 500 px after integer division.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenWidth(activity) * 160 / 345);
                        layoutParams.leftMargin = DensityUtil.dp2px(activity, 15);
                        layoutParams.rightMargin = DensityUtil.dp2px(activity, 15);
                        // New LayoutParams replace those from the layout file, so the rule that
                        // keeps the carousel under rl_top has to be added again here.
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_top);
                        banner.setLayoutParams(layoutParams);
                    }
                }
            }
            break;
            case 1: {
                if (item instanceof MallTypeResponse) {
                    MallTypeResponse mallTypeResponse = (MallTypeResponse) item;
                    RecyclerView recyclerView = helper.getView(R.id.recyclerView);
                    // A new five-column layout manager and adapter are attached on every bind of
                    // this row.
                    GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
                    recyclerView.setLayoutManager(layoutManager);
                    mallTypeList.clear();
                    // Keeps at most five categories, one grid row. For example, 8 categories give
                    // indices 0 to 4, and 3 categories are all copied.
                    if (mallTypeResponse.getMallTypeList().size() > 5) {
                        for (int i = 0; i < mallTypeResponse.getMallTypeList().size(); i++) {
                            if (i < 5) {
                                mallTypeList.add(mallTypeResponse.getMallTypeList().get(i));
                            }
                        }
                    } else {
                        mallTypeList.addAll(mallTypeResponse.getMallTypeList());
                    }
                    // The inner adapter is built on the shared mallTypeList field, which is
                    // refilled on each bind instead of being copied.
                    MallFunctionAdapter adapter = new MallFunctionAdapter(mallTypeList);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(MallAdapter.this.activity, ProductListActivity.class);
                            // The list screen gets the category id as "parentId" and its group
                            // name as "title".
                            intent.putExtra("parentId", MallAdapter.this.mallTypeList.get(position).getId());
                            intent.putExtra("title", MallAdapter.this.mallTypeList.get(position).getGorupName());
                            MallAdapter.this.activity.startActivity(intent);
                        }
                    });
                }
            }
            break;
            case 2: {
                // The tiles need at least three children in the first floor; with fewer, none of
                // the three tiles is bound.
                if (item instanceof MallFloorResponse && ((MallFloorResponse) item).getMallFloorList().size() > 0 && ((MallFloorResponse) item).getMallFloorList().get(0).getChild().size() >= 3) {
                    MallFloorResponse mallFloorResponse = (MallFloorResponse) item;
                    ImageView iv_1 = helper.getView(R.id.iv_1);
                    ImageView iv_2 = helper.getView(R.id.iv_2);
                    ImageView iv_3 = helper.getView(R.id.iv_3);
                    // Each tile has its own placeholder image while the real picture loads.
                    Glide.with(activity).load(ImageUrlUtil.getImgUrl(mallFloorResponse.getMallFloorList().get(0).getChild().get(0).getImg())).placeholder(R.mipmap.mall_1).into(iv_1);
                    Glide.with(activity).load(ImageUrlUtil.getImgUrl(mallFloorResponse.getMallFloorList().get(0).getChild().get(1).getImg())).placeholder(R.mipmap.mall_2).into(iv_2);
                    Glide.with(activity).load(ImageUrlUtil.getImgUrl(mallFloorResponse.getMallFloorList().get(0).getChild().get(2).getImg())).placeholder(R.mipmap.mall_3).into(iv_3);
                    // Each tile opens the detail screen for the child at its own index, 0, 1 or 2.
                    iv_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MallAdapter.this.activity, ProductDetailActivity.class);
                            intent.putExtra("id", mallFloorResponse.getMallFloorList().get(0).getChild().get(0).getGoodsId());
                            MallAdapter.this.activity.startActivity(intent);
                        }
                    });
                    iv_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MallAdapter.this.activity, ProductDetailActivity.class);
                            intent.putExtra("id", mallFloorResponse.getMallFloorList().get(0).getChild().get(1).getGoodsId());
                            MallAdapter.this.activity.startActivity(intent);
                        }
                    });
                    iv_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MallAdapter.this.activity, ProductDetailActivity.class);
                            intent.putExtra("id", mallFloorResponse.getMallFloorList().get(0).getChild().get(2).getGoodsId());
                            MallAdapter.this.activity.startActivity(intent);
                        }
                    });
                }
            }
            break;
            case 3: {
                if (item instanceof MallFloor) {
                    MallFloor mallFloor = (MallFloor) item;
                    ImageView iv_item_banner = helper.getView(R.id.iv_item_banner);
                    // Only the image load depends on there being a child; size, margins and the
                    // click handler are set either way.
                    if (mallFloor.getChild().size() > 0) {
                        Glide.with(activity).load(ImageUrlUtil.getImgUrl(mallFloor.getChild().get(0).getImg())).transform(new GlideRoundTransform(activity)).placeholder(R.mipmap.mall_banner3).into(iv_item_banner);
                    }
                    // Height keeps a 69:26 ratio to the screen width. For example, a 1080 px wide
                    // screen gives 1080 * 26 / 69 = 406 px.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenWidth(activity) * 26 / 69);
                    layoutParams.leftMargin = DensityUtil.dp2px(activity, 15);
                    layoutParams.rightMargin = DensityUtil.dp2px(activity, 15);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_top);
                    iv_item_banner.setLayoutParams(layoutParams);
                    iv_item_banner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The same empty check is repeated at tap time, so a floor with no
                            // children ignores the tap.
                            if (mallFloor.getChild().size() == 0) {
                                return;
                            }
                            Intent intent = new Intent(MallAdapter.this.activity, ProductDetailActivity.class);
                            intent.putExtra("id", mallFloor.getChild().get(0).getGoodsId());
                            MallAdapter.this.activity.startActivity(intent);
                        }
                    });

                    helper.setText(R.id.tv_title, mallFloor.getTitle());
                    helper.setText(R.id.tv_des, mallFloor.getDes());

                    // The first child is already the lead image, so the grid gets every child
                    // after it. For example, 4 children put child 0 in the image and children 1 to
                    // 3 in the grid.
                    products = new ArrayList<>();
                    for (int i = 0; i < mallFloor.getChild().size(); i++) {
                        if (i > 0) {
                            products.add(mallFloor.getChild().get(i));
                        }
                    }
                    GridShowView gv = helper.getView(R.id.gv);
                    NewMallGvAdapter adapter = new NewMallGvAdapter(activity, products);
                    gv.setAdapter(adapter);

                    // "More" opens the sorted list for this floor, passing its title and its id as
                    // "parentId".
                    helper.getView(R.id.tv_more_product).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MallAdapter.this.activity, SortProductListActivity.class);
                            intent.putExtra("title", mallFloor.getTitle());
                            intent.putExtra("parentId", mallFloor.getId());
                            MallAdapter.this.activity.startActivity(intent);
                        }
                    });

                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Opens the product list with only a "title" extra and no "parentId". It starts from the
     * library's mContext rather than the stored activity.
     */
    public class MyClickListener implements View.OnClickListener {

        String title;

        public MyClickListener(String title) {
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ProductListActivity.class);
            intent.putExtra("title", title);
            mContext.startActivity(intent);
        }
    }
}
