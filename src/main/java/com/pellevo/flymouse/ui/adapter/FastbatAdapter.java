/*
 * Renders the home screen as a multi-type list: the constructor maps view types 0 to 5 to their
 * layouts, and convert binds each row according to its view type. Most bindings only attach click
 * handlers that start another activity with an intent carrying no extras. Types 0 and 5 also read
 * an image and text from the item. The hosting activity is kept to build and launch those intents,
 * and one shared product list feeds every nested product grid.
 */
package com.pellevo.flymouse.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdato.xwlibrary.view.about_recyclerview.SpaceItemDecoration;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.MainBanner;
import com.pellevo.flymouse.bean.MainBaseBean;
import com.pellevo.flymouse.bean.MainProductItem;
import com.pellevo.flymouse.bean.Product;
import com.pellevo.flymouse.ui.activity.ChoosePhoneModelActivity;
import com.pellevo.flymouse.ui.activity.MainOneKeyActivity;
import com.pellevo.flymouse.ui.activity.OtherTroubleActivity;
import com.pellevo.flymouse.ui.activity.ProductDetailActivity;
import com.pellevo.flymouse.ui.activity.SortProductListActivity;
import com.pellevo.flymouse.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class FastbatAdapter extends BaseMultiItemQuickAdapter<MainBaseBean, BaseViewHolder> {

    /**
     * Serves as the Context for intents and grid layout managers and also launches the activities,
     * so it must be a live Activity while rows are bound.
     */
    Activity activity;

    /**
     * Shared by every type-5 row; each bind wraps this same list in a new ProductGvAdapter, so
     * every grid shows the same entries.
     */
    List<Product> products = new ArrayList<>();

    public FastbatAdapter(Activity activity, List<MainBaseBean> data) {
        super(data);

        //这里填充的数据是为了显示
        products.add(new Product());
        products.add(new Product());


        this.activity = activity;
        // These type numbers must match the item type each MainBaseBean reports. convert casts
        // type 0 rows to MainBanner and type 5 rows to MainProductItem, so an item of any other
        // class with those types fails with ClassCastException.
        addItemType(0, R.layout.item_image);
        addItemType(1, R.layout.item_change_phone_model);
        addItemType(2, R.layout.item_main_function);
        addItemType(3, R.layout.item_three_pic);
        addItemType(4, R.layout.item_a_key_order);
        addItemType(5, R.layout.item_division);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBaseBean item) {

        // Branches on the row's view type; each case only looks up view ids that exist in that
        // type's layout.
        switch (helper.getItemViewType()) {
            case 0:
                MainBanner mainBanner = (MainBanner) item;
                ImageView iv = helper.getView(R.id.iv);

                iv.setImageResource(mainBanner.getImageResId());

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击图片打开网页
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        // No URL extra is set, so WebViewActivity shows its fallback page and
                        // generic title.
                        activity.startActivity(intent);

                    }
                });
                break;
            case 1:

                TextView phone_name = helper.getView(R.id.tv_phone_name);
                // setFlags replaces all paint flags with the underline flag, which also clears
                // anti-aliasing; the next line turns it back on.
                phone_name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                phone_name.getPaint().setAntiAlias(true);

                View ll = helper.getView(R.id.ll_change_phone_model);

                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ChoosePhoneModelActivity.class);
                        activity.startActivity(intent);
                    }
                });
                break;
            case 2:

                // The other-trouble tile opens its own screen; the nine fault tiles below share
                // MyClickListener and open the product detail screen.
                View ll_other = helper.getView(R.id.ll_other);
                ll_other.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, OtherTroubleActivity.class);
                        activity.startActivity(intent);
                    }
                });


                View ll_screen = helper.getView(R.id.ll_screen);
                ll_screen.setOnClickListener(new MyClickListener());

                View ll_battery = helper.getView(R.id.ll_battery);
                ll_battery.setOnClickListener(new MyClickListener());

                View ll_camera = helper.getView(R.id.ll_camera);
                ll_camera.setOnClickListener(new MyClickListener());

                View ll_wifi = helper.getView(R.id.ll_wifi);
                ll_wifi.setOnClickListener(new MyClickListener());

                View ll_into_water = helper.getView(R.id.ll_into_water);
                ll_into_water.setOnClickListener(new MyClickListener());

                View ll_mainboard = helper.getView(R.id.ll_mainboard);
                ll_mainboard.setOnClickListener(new MyClickListener());

                View ll_sdcard = helper.getView(R.id.ll_sdcard);
                ll_sdcard.setOnClickListener(new MyClickListener());

                View ll_key = helper.getView(R.id.ll_key);
                ll_key.setOnClickListener(new MyClickListener());

                View ll_voice = helper.getView(R.id.ll_voice);
                ll_voice.setOnClickListener(new MyClickListener());

                break;
            case 3:


                //活动商品点击事件
                View iv_1 = helper.getView(R.id.iv_1);
                iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All three images open the same product detail screen without passing a
                        // product id.
                        Intent intent = new Intent(activity, ProductDetailActivity.class);
                        activity.startActivity(intent);
                    }
                });
                View iv_2 = helper.getView(R.id.iv_2);
                iv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ProductDetailActivity.class);
                        activity.startActivity(intent);
                    }
                });
                View iv_3 = helper.getView(R.id.iv_3);
                iv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ProductDetailActivity.class);
                        activity.startActivity(intent);
                    }
                });
                break;
            case 4:
                View ll_one_key = helper.getView(R.id.ll_one_key);
                ll_one_key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, MainOneKeyActivity.class);
                        activity.startActivity(intent);
                    }
                });

                break;
            case 5:

                ImageView iv_item_banner = helper.getView(R.id.iv_item_banner);
                iv_item_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Like the type-0 banner, this opens the web page without extras, so the
                        // fallback page is shown.
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        activity.startActivity(intent);
                    }
                });

                MainProductItem mainProductItem = (MainProductItem) item;


                helper.setText(R.id.tv_title, mainProductItem.getTitle());
                helper.setText(R.id.tv_des, mainProductItem.getDes());
                iv_item_banner.setImageResource(mainProductItem.getImageResId());

                // The layout manager is replaced on every bind, including rebinds of recycled
                // rows.
                RecyclerView gv = helper.getView(R.id.rv);
                //两列
                gv.setLayoutManager(new GridLayoutManager(activity, 2));
                //设置间距
                if (gv.getAdapter() == null) {
                    // The null-adapter check limits this to the first bind of this RecyclerView. A
                    // recycled holder already has an adapter, so the 20-unit spacing is not added
                    // again and the gaps do not grow on each rebind.
                    gv.addItemDecoration(new SpaceItemDecoration(20));
                }
                // A fresh adapter is made on each bind over the shared products list; the grid
                // contents do not depend on mainProductItem.
                ProductGvAdapter productGvAdapter = new ProductGvAdapter(products);
                gv.setAdapter(productGvAdapter);


                helper.getView(R.id.tv_more_product).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more-products link opens the sorted product list without passing any
                        // category.
                        Intent intent = new Intent(activity, SortProductListActivity.class);
                        activity.startActivity(intent);

                    }
                });
                break;

        }

    }

    /**
     * A reusable handler for the fault tiles; it ignores which view was clicked, so every tile
     * leads to the same detail screen.
     */
    public class MyClickListener implements View.OnClickListener {

        public MyClickListener() {

        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, ProductDetailActivity.class);
            activity.startActivity(intent);
        }
    }
}
