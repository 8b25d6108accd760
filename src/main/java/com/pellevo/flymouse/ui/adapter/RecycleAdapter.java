package com.pellevo.flymouse.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdato.xwlibrary.utils.DensityUtil;
import com.obdato.xwlibrary.utils.GlideImageLoader;
import com.obdato.xwlibrary.utils.ScreenUtil;
import com.obdato.xwlibrary.view.GridShowView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.BannerResponse;
import com.pellevo.flymouse.bean.HotRecycleResponse;
import com.pellevo.flymouse.bean.ImageBanner;
import com.pellevo.flymouse.bean.MainBaseBean;
import com.pellevo.flymouse.ui.activity.QuestionDetailActivity;
import com.pellevo.flymouse.ui.activity.WebViewActivity;
import com.pellevo.flymouse.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-type adapter for the recycle home page. Only the banner (0) and the product grid (4) are
 * bound in code. Types 1 to 3 show their layouts as they are.
 */
public class RecycleAdapter extends BaseMultiItemQuickAdapter<MainBaseBean,BaseViewHolder> {

    List<HotRecycleResponse.RecycleProduct> list = new ArrayList<>();
    List<ImageBanner> imageBanners = new ArrayList<>();
    Activity activity;

    public RecycleAdapter(Activity activity, List<MainBaseBean> data) {
        super(data);
        this.activity  = activity;
        addItemType(0,R.layout.item_banner);
        addItemType(1,R.layout.item_recycle_process);
        addItemType(2,R.layout.item_recylce_one_key);
        addItemType(3,R.layout.item_recycle_text);
        addItemType(4,R.layout.item_recycle_division);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBaseBean item) {
        switch (helper.getItemViewType()){
            case 0:
                List<String> urls = new ArrayList<>();
                if (item instanceof BannerResponse) {
                    // The field is replaced on each bind so the click handler indexes the same
                    // list the URLs were built from. Banner position then maps to the right
                    // ImageBanner.
                    imageBanners = ((BannerResponse) item).getImageBanners();
                    for (ImageBanner imageBanner : imageBanners) {
                        urls.add(ImageUrlUtil.getImgUrl(imageBanner.getImg()));
                    }
                }

                Banner banner = helper.getView(R.id.banner);

                // With no banner images, the banner gets a fixed background instead, and no click
                // handler or size is set.
                if (urls.size()>0) {
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setImages(urls);
                    banner.start();

                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            ImageBanner imageBanner = imageBanners.get(position);
                            Intent intent = new Intent();
                            // A null type becomes "", because a switch on a null String throws
                            // NullPointerException.
                            switch (imageBanner.getType() == null ? "" : imageBanner.getType()) {
                                case "RECOVER":
                                    intent.setClass(activity, QuestionDetailActivity.class);
                                    intent.putExtra("id", imageBanner.getRepairId());
                                    break;
                                case "TEXT":
                                    intent.setClass(activity, WebViewActivity.class);
                                    intent.putExtra(WebViewActivity.EXTRA_TITLE, "详细介绍");
                                    intent.putExtra(WebViewActivity.EXTRA_URL, "https://203.0.113.10:5000/client/page/banner/" + imageBanner.getId());
                                    break;
                                // Other types have no page to open, so the tap does nothing.
                                default://别的类型没有要打开的页面
                                    return;
                            }
                            activity.startActivity(intent);
                        }
                    });


                    // The banner spans the screen minus 15dp on each side and keeps a 345:160
                    // ratio. On a 375dp-wide screen it is 345dp wide and 160dp tall.
                    int width = ScreenUtil.getScreenWidth(activity) - DensityUtil.dp2px(activity, 30);//左右各留 15dp
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width * 160 / 345);
                    layoutParams.leftMargin = DensityUtil.dp2px(activity, 15);
                    layoutParams.rightMargin = DensityUtil.dp2px(activity, 15);
                    // The new LayoutParams replace the layout's own, so the BELOW rule must be set
                    // again here.
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_top);
                    banner.setLayoutParams(layoutParams);
                }else {
                    banner.setBackgroundResource(R.mipmap.recycle_banner);
                }
                break;
            case 4:
                if (item instanceof HotRecycleResponse){
                    // If the item is not a HotRecycleResponse, the previously stored list is shown
                    // again. A new grid adapter is built on every bind.
                    list = ((HotRecycleResponse) item).getResult();
                }

                GridShowView gv = helper.getView(R.id.gv);
                NewRecycleGvAdapter adapter = new NewRecycleGvAdapter(activity, list);
                gv.setAdapter(adapter);

                break;
        }

    }
}
