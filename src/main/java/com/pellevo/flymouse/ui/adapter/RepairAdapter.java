/*
 * Fills the rows of a multi-type repair home list. The view type of each MainBaseBean, from 0 to
 * 6, picks one layout registered in the constructor. convert then fills that layout from the bean
 * and sets click handlers that start other screens through the held Activity. Banner and
 * three-picture rows read a BannerResponse, the function grid reads a RepairProductResponse, and
 * the notice row reads an ActivityResponse. The hot-repair row reads whatever HotRepairResponse
 * sits last in the adapter data. The fields repairProductList and activityList are refilled on
 * every bind of their row and read later by click listeners, so they hold the data from the most
 * recent bind.
 */
package com.pellevo.flymouse.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdato.xwlibrary.utils.DensityUtil;
import com.obdato.xwlibrary.utils.GlideImageLoader;
import com.obdato.xwlibrary.utils.ScreenUtil;
import com.obdato.xwlibrary.view.GridShowView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.ActivityResponse;
import com.pellevo.flymouse.bean.BannerResponse;
import com.pellevo.flymouse.bean.HotRepairResponse;
import com.pellevo.flymouse.bean.ImageBanner;
import com.pellevo.flymouse.bean.MainBaseBean;
import com.pellevo.flymouse.bean.RepairProduct;
import com.pellevo.flymouse.bean.RepairProductResponse;
import com.pellevo.flymouse.ui.activity.ChoosePhoneModelActivity;
import com.pellevo.flymouse.ui.activity.MainOneKeyActivity;
import com.pellevo.flymouse.ui.activity.OtherTroubleActivity;
import com.pellevo.flymouse.ui.activity.PhoneInfoActivity;
import com.pellevo.flymouse.ui.activity.ProgramMsgActivity;
import com.pellevo.flymouse.ui.activity.QuestionDetailActivity;
import com.pellevo.flymouse.ui.activity.WebViewActivity;
import com.pellevo.flymouse.util.ImageUrlUtil;

import ezy.ui.view.NoticeView;

import java.util.ArrayList;
import java.util.List;

public class RepairAdapter extends BaseMultiItemQuickAdapter<MainBaseBean, BaseViewHolder> {
    /**
     * Used as the Context for every Intent, Glide load and screen-size lookup, and as the caller
     * of startActivity and startActivityForResult.
     */
    Activity activity ;
    /**
     * Hot-repair entries for view type 5. The list starts empty and is replaced only when the last
     * data item is a HotRepairResponse; otherwise it keeps what it held before.
     */
    List<HotRepairResponse.HotRepair> list ;
    public RepairAdapter(Activity activity,@Nullable List<MainBaseBean> data) {
        super(data);
        this.activity = activity ;
        list = new ArrayList<>();
        // Each number is the value a bean's item type must report to get that layout, and the
        // switch in convert uses the same numbers.
        addItemType(0, R.layout.item_banner) ;
        addItemType(1, R.layout.item_change_phone_model) ;
        addItemType(2, R.layout.item_repair_function) ;
        addItemType(3, R.layout.item_three_pic) ;
        addItemType(4, R.layout.item_a_key_order_repair) ;
        addItemType(5, R.layout.item_repair_list) ;
        addItemType(6, R.layout.item_notice) ;
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBaseBean item) {
        // The switch works on the row's view type, not on the bean's class, so each case that
        // reads item checks it with instanceof before casting.
        switch (helper.getItemViewType()){
            case 0:
                // URLs are collected first, so a bean that has no images, or is not a
                // BannerResponse, leaves the banner view untouched.
                List<String> urls = new ArrayList<>();
                if(item instanceof BannerResponse){
                    for(ImageBanner imageBanner : ((BannerResponse) item).getImageBanners()){
                        urls.add(ImageUrlUtil.getImgUrl(imageBanner.getImg())) ;
                    }
                }
                if(urls.size() > 0){
                    Banner banner = helper.getView(R.id.banner);
                    banner.setImageLoader(new GlideImageLoader()) ;
//设置图片集合
                    banner.setImages(urls);
                    banner.start() ;
                    //设置点击事件
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // position indexes the URL list, which was built one-to-one and in
                            // order from getImageBanners, so it picks the banner that was clicked.
                            ImageBanner imageBanner = ((BannerResponse) item).getImageBanners().get(position) ;
                            Intent intent = new Intent() ;
                            // Only REPAIR and TEXT act, and any other type string does nothing. A
                            // switch on a String needs a non-null value, so a null type throws
                            // NullPointerException.
                            switch (imageBanner.getType()){
                                case "REPAIR" :
                                    intent.setClass(activity,QuestionDetailActivity.class) ;
                                    // REPAIR banners open the question detail screen, keyed by the
                                    // banner's repair id.
                                    intent.putExtra("id",imageBanner.getRepairId()) ;
                                    activity.startActivity(intent);
                                    break;
                                case "TEXT" :
                                    // TEXT banners open a web view on a banner page path that ends
                                    // in the banner's own id.
                                    WebViewActivity.goActivity(activity,"详细介绍","https://203.0.113.10:5000/client/page/banner/"+imageBanner.getId());
                                    break;
                            }
                        }
                    });
                    // The width is the full screen width, and the height keeps a 345:160 ratio.
                    // For example, a screen 1080 pixels wide gives 1080*160/345 = 500, because
                    // integer division drops the .87.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(activity),ScreenUtil.getScreenWidth(activity) * 160 / 345);
                    // The 15dp side margins are converted to pixels for this device's density.
                    layoutParams.leftMargin = DensityUtil.dp2px(activity,15);
                    layoutParams.rightMargin = DensityUtil.dp2px(activity, 15);
                    // New LayoutParams carry none of the rules from the layout XML, so the rule
                    // that keeps the banner below rl_top must be added again here.
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_top);
                    banner.setLayoutParams(layoutParams);
                }

                break;
            case 1:
                //item_change_phone_model
                TextView textView = helper.getView(R.id.tv_phone_name) ;
                //给字加下划线
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textView.getPaint().setAntiAlias(true);//抗锯齿
                textView.setText(Build.MODEL);
                helper.getView(R.id.ll_change_phone_model).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =  new Intent(activity,ChoosePhoneModelActivity.class) ;
                        intent.putExtra("isRepair",true) ;
                        intent.putExtra("isOnlyChoose",true) ;
                        activity.startActivity(intent);
                    }
                });
                break;
            case 2:
                if(item instanceof RepairProductResponse){
                    RepairProductResponse repairProductResponse = (RepairProductResponse) item ;
                    RecyclerView recyclerView = helper.getView(R.id.recyclerView);
                    // With five columns, at most ten entries fill exactly two rows.
                    GridLayoutManager layoutManager = new GridLayoutManager(mContext,5) ;
                    recyclerView.setLayoutManager(layoutManager);
                    // The shared list is emptied first, so rebinding this row does not add a
                    // second copy of the products.
                    repairProductList.clear();
                    // With nine or more products, only indices 0 to 8 are kept and a tenth entry
                    // holding only a name is added. For example, 12 products show 0-8 plus the
                    // extra entry at index 9. With fewer than nine, all are shown and no extra
                    // entry is added.
                    if(repairProductResponse.getRepairProductList().size() >= 9){
                        for(int i=0;i<repairProductResponse.getRepairProductList().size();i++){
                            if(i < 9){
                                repairProductList.add(repairProductResponse.getRepairProductList().get(i));
                            }
                        }
                        // Only the name is set, so the id and every other field keep their default
                        // values.
                        RepairProduct repairProduct = new RepairProduct() ;
                        repairProduct.setName("其他故障");
                        repairProductList.add(repairProduct);
                    }else{
                        repairProductList.addAll(repairProductResponse.getRepairProductList());
                    }
                    FunctionAdapter adapter = new FunctionAdapter(repairProductList);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Index 9 exists only when the extra entry was added, so a click there
                            // always means the other-trouble screen.
                            if(position == 9){
                                Intent intent = new Intent(activity,OtherTroubleActivity.class) ;
                                activity.startActivity(intent);
                            }else{
                                Intent intent = new Intent(activity,QuestionDetailActivity.class) ;
                                // For indices 0 to 8 the response list and the shown list hold the
                                // same product, so the id can be read from the response. Request
                                // code 1001 comes back to the host activity's onActivityResult.
                                intent.putExtra("id",repairProductResponse.getRepairProductList().get(position).getId());
                                activity.startActivityForResult(intent,1001);
                            }

                        }
                    });
                }
                break;
            case 3:
                ImageView iv_1 = helper.getView(R.id.iv_1) ;
                ImageView iv_2 = helper.getView(R.id.iv_2) ;
                ImageView iv_3 = helper.getView(R.id.iv_3) ;
                // Up to three banners fill the three images in order. An empty list changes
                // nothing, and a missing second or third banner makes its image INVISIBLE, which
                // keeps its space in the row.
                if(item instanceof BannerResponse){
                    if(((BannerResponse) item).getImageBanners().size() >0){
                        Glide.with(activity).load(ImageUrlUtil.getImgUrl(((BannerResponse) item).getImageBanners().get(0).getImg())).into(iv_1);
                        // Each image uses the same REPAIR and TEXT routing as the banner, fixed to
                        // index 0, 1 or 2.
                        helper.getView(R.id.iv_1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageBanner imageBanner = ((BannerResponse) item).getImageBanners().get(0) ;
                                Intent intent = new Intent() ;
                                switch (imageBanner.getType()){
                                    case "REPAIR" :
                                        intent.setClass(activity,QuestionDetailActivity.class) ;
                                        intent.putExtra("id",imageBanner.getRepairId()) ;
                                        activity.startActivity(intent);
                                        break;
                                    case "TEXT" :
                                        WebViewActivity.goActivity(activity,"详细介绍","https://203.0.113.10:5000/client/page/banner/"+imageBanner.getId());
                                        break;
                                }
                            }
                        });
                        if(((BannerResponse) item).getImageBanners().size() >=2){
                            Glide.with(activity).load(ImageUrlUtil.getImgUrl(((BannerResponse) item).getImageBanners().get(1).getImg())).into(iv_2);
                            helper.getView(R.id.iv_2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ImageBanner imageBanner = ((BannerResponse) item).getImageBanners().get(1) ;
                                    Intent intent = new Intent() ;
                                    switch (imageBanner.getType()){
                                        case "REPAIR" :
                                            intent.setClass(activity,QuestionDetailActivity.class) ;
                                            intent.putExtra("id",imageBanner.getRepairId()) ;
                                            activity.startActivity(intent);
                                            break;
                                        case "TEXT" :
                                            WebViewActivity.goActivity(activity,"详细介绍","https://203.0.113.10:5000/client/page/banner/"+imageBanner.getId());
                                            break;
                                    }
                                }
                            });
                        }else{
                            iv_2.setVisibility(View.INVISIBLE);
                        }
                        if(((BannerResponse) item).getImageBanners().size() >=3){
                            Glide.with(activity).load(ImageUrlUtil.getImgUrl(((BannerResponse) item).getImageBanners().get(2).getImg())).into(iv_3);
                            helper.getView(R.id.iv_3).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ImageBanner imageBanner = ((BannerResponse) item).getImageBanners().get(2) ;
                                    Intent intent = new Intent() ;
                                    switch (imageBanner.getType()){
                                        case "REPAIR" :
                                            intent.setClass(activity,QuestionDetailActivity.class) ;
                                            intent.putExtra("id",imageBanner.getRepairId()) ;
                                            activity.startActivity(intent);
                                            break;
                                        case "TEXT" :
                                            WebViewActivity.goActivity(activity,"详细介绍","https://203.0.113.10:5000/client/page/banner/"+imageBanner.getId());
                                            break;
                                    }
                                }
                            });
                        }else{
                            iv_3.setVisibility(View.INVISIBLE);
                        }

                    }
                }

                break;
            case 4:
                // Neither button reads the bean. The one-key order screen starts for result with
                // the same code, 1001, as the product grid.
                helper.getView(R.id.ll_one_key_order).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, MainOneKeyActivity.class) ;
                        activity.startActivityForResult(intent,1001);
                    }
                });
                helper.getView(R.id.ll_check_phone_model).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,PhoneInfoActivity.class) ;
                        activity.startActivity(intent);
                    }
                });
                break;
            case 5:
                // This row reads the last element of the whole adapter data, not item, so the
                // hot-repair bean must be the final entry; otherwise list keeps its earlier
                // contents.
                if(mData.get(mData.size() -1) instanceof HotRepairResponse){
                    list = ((HotRepairResponse) mData.get(mData.size() -1)).getResult() ;
                }

                GridShowView gv = helper.getView(R.id.gv);
                // A new adapter wraps list on every bind.
                NewHotRepairAdapter adapter = new NewHotRepairAdapter(activity,list);
                gv.setAdapter(adapter);
                break;
            case 6:
               final NoticeView noticeView = helper.getView(R.id.noticeView);
                if(item instanceof ActivityResponse){
                    ActivityResponse activityResponse = (ActivityResponse) item ;
                    // Stored in the field so that the click listener, which runs later, can look
                    // up the tapped entry.
                    activityList = activityResponse.getActivityList();
                   List<String> noticeStrs = new ArrayList<>();
                    // Titles are added in the same order as activityList, so title i and activity
                    // entry i belong together. The loop variable hides the activity field only
                    // inside this loop.
                    for(ActivityResponse.Activity activity : activityResponse.getActivityList()){
                        noticeStrs.add(activity.getTitle());
                    }
                    noticeView.start(noticeStrs);
                    noticeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The notice view's index is used as a position in activityList,
                            // matching the order of the titles given to start.
                            ActivityResponse.Activity activityBean = activityList.get(noticeView.getIndex()) ;
                            Intent intent = new Intent() ;
                            // c stays null for TEXT and for unknown types, so only REPAIR reaches
                            // startActivity below; TEXT opens its page on its own.
                            Class c = null ;
                            switch (activityBean.getType()){
                                case "REPAIR" :
                                    c = QuestionDetailActivity.class ;
                                    // Notices use the repair goods id, while banners use the
                                    // repair id.
                                    intent.putExtra("id",activityBean.getRepairGoodsId()) ;
                                    break;
                                case "TEXT" :
                                    // Activity notices use an activity page path, not the banner
                                    // path.
                                    WebViewActivity.goActivity(activity,"详细介绍","https://203.0.113.10:5000/client/page/activity/"+activityBean.getId());
                                    break;
                            }
                            if(c!=null){
                                intent.setClass(activity,c) ;
                                activity.startActivity(intent);
                            }

                        }
                    });
                }
                // The more button is set up even when item is not an ActivityResponse.
                helper.getView(R.id.tv_more_notice).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,ProgramMsgActivity.class) ;
                        activity.startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * The list behind the function grid, cleared and refilled on each bind of type 2.
     */
    List<RepairProduct> repairProductList = new ArrayList<>() ;
    /**
     * Holds the list object taken from the most recent notice bind; it is not a copy.
     */
    List<ActivityResponse.Activity> activityList = new ArrayList<>() ;
    /**
     * Opens the question detail screen without any id extra.
     */
    public class MyClickListener implements View.OnClickListener{

       @Override
       public void onClick(View v) {
           Intent intent = new Intent(activity,QuestionDetailActivity.class) ;
           activity.startActivity(intent);
       }
   }
}
