/*
 * Binds the sections of a product detail screen, choosing one of six layouts by each item's view
 * type: a header with an image banner, name, buy count and price; a summary of the chosen spec; a
 * collapsible description; a look-all-comments row; the first comment; and an embedded web page.
 * Items are MainBaseBean subclasses, and each case casts only after an instanceof check, so an
 * item of an unexpected class leaves its row unbound. The header and web cases read the static
 * ProductDetailActivity.productDetailResponse rather than the item, so that field must be set
 * before the list binds. Taps on the spec row and the look-all row go through the adapter's
 * child-click mechanism for the host to handle.
 */
package com.pellevo.flymouse.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdato.xwlibrary.utils.GlideImageLoader;
import com.obdato.xwlibrary.view.GridShowView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.ChildConfig;
import com.pellevo.flymouse.bean.DetailConfig;
import com.pellevo.flymouse.bean.ImageBean;
import com.pellevo.flymouse.bean.Img;
import com.pellevo.flymouse.bean.MainBaseBean;
import com.pellevo.flymouse.bean.ProductComment;
import com.pellevo.flymouse.bean.ProductCommentResponse;
import com.pellevo.flymouse.bean.ProductDetail;
import com.pellevo.flymouse.bean.ProductDetailResponse;
import com.pellevo.flymouse.ui.activity.ProductDetailActivity;
import com.pellevo.flymouse.util.ImageUrlUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailAdapter extends BaseMultiItemQuickAdapter<MainBaseBean, BaseViewHolder> {

    List<Img> images;
    String id;
    /**
     * Context used to create the star ImageViews and the comment image grid adapter, and to scope
     * Glide loads.
     */
    Activity activity;
    int commentStar = 3;

    public ProductDetailAdapter(Activity activity, List<MainBaseBean> data,String id) {
        super(data);
        this.id = id;
        this.activity = activity;

        images = new ArrayList<>();
        images.add(new Img());
        images.add(new Img());
        images.add(new Img());


        // The view types 0 to 5 registered here are the same numbers convert switches on, so every
        // item must report one of them.
        addItemType(0, R.layout.item_product_detail);
        addItemType(1, R.layout.item_choose_product_type);
        addItemType(2, R.layout.item_des);
        addItemType(3, R.layout.item_look_comment);
        addItemType(4, R.layout.item_product_comment);
        addItemType(5, R.layout.item_webview);
    }


    @Override
    protected void convert(BaseViewHolder helper, MainBaseBean item) {
        switch (helper.getItemViewType()) {
            case 0:

                if (item instanceof ProductDetail) {

                    final ProductDetail productDetail = ((ProductDetail) item);

                    List<String> urls = new ArrayList<>();
                    // Each image bean is turned into a URL for the banner; an empty image list
                    // gives an empty URL list.
                    for (ImageBean imageBean : productDetail.getImgs()) {
                        urls.add(ImageUrlUtil.getImgUrl(imageBean));
                    }

                    Banner banner = helper.getView(R.id.banner);
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setImages(urls);
                    // The banner is started only when there is at least one URL, so a product
                    // without pictures leaves it idle.
                    if (urls.size() > 0) {
                        banner.start();
                    }

                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {

                        }
                    });

                    // The title and short title are joined with a single space.
                    helper.setText(R.id.tv_product_name, productDetail.getTitle() + " " + productDetail.getSortTitle());

                    // Counts of 10000 or more are shown in units of ten thousand with one decimal:
                    // 12345 / 10000.0 = 1.2345, formatted as "1.2" before the suffix; smaller
                    // counts are shown whole, e.g. 850.
                    if (ProductDetailActivity.productDetailResponse.getBuyCount() >= 10000) {
                        double count = ProductDetailActivity.productDetailResponse.getBuyCount() / 10000.0;

                        helper.setText(R.id.tv_buy_count, String.format("%.1f", count) + "万人已付款");

                    } else {
                        helper.setText(R.id.tv_buy_count, ProductDetailActivity.productDetailResponse.getBuyCount()+ "人已付款");
                    }

                    // The price comes from the checked spec when there is one, otherwise from the
                    // first spec, so the detail list needs at least one entry.
                    DetailConfig detailConfig = getCheckConfig(productDetail.getDetail());
                    if (detailConfig != null) {
                        helper.setText(R.id.tv_price, "¥" + MyApplication.getInstance().getDf().format(detailConfig.getPrice()));
                    } else {
                        helper.setText(R.id.tv_price, "¥" + MyApplication.getInstance().getDf().format(productDetail.getDetail().get(0).getPrice()));
                    }

                }
                break;

            case 1:

                if (item instanceof ProductDetailResponse) {

                    ProductDetailResponse productDetailResponse = ((ProductDetailResponse)item);

                    String s = "";

                    // Joins the option titles of each checked spec, each followed by a space; when
                    // nothing is checked the label is set to an empty string.
                    for (DetailConfig detailConfig : productDetailResponse.getGoods().getDetail()) {
                        if (detailConfig.isChecked()) {

                            for (ChildConfig child : detailConfig.getConfig()) {
                                s = s + child.getTitle() + " ";
                            }

                        }
                    }

                    helper.setText(R.id.tv, s);
                }

                // Registered even when the item does not match, so the host's child-click listener
                // always receives taps on the spec row.
                helper.addOnClickListener(R.id.rl_choose_product_type);
                break;

            case 2:

                final ImageView imageView = helper.getView(R.id.iv_right);
                final LinearLayout linearLayout = helper.getView(R.id.ll_des);

                // Tapping the arrow toggles the panel: a visible panel becomes GONE with the right
                // arrow, any other state becomes VISIBLE with the down arrow; each bind replaces
                // the previous listener.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (linearLayout.getVisibility() == View.VISIBLE) {
                            imageView.setImageResource(R.mipmap.right_gray);
                            linearLayout.setVisibility(View.GONE);
                        } else {
                            imageView.setImageResource(R.mipmap.down);
                            linearLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });


                break;

            case 3:

                // Only wires the button; what a tap does is up to the host's child-click listener.
                helper.addOnClickListener(R.id.tv_look_all);

                break;

            case 4:

                if (item instanceof ProductCommentResponse) {

                    LinearLayout ll_have_data = helper.getView(R.id.ll_have_data);
                    RelativeLayout rl_no_data = helper.getView(R.id.rl_no_data);

                    ProductCommentResponse productCommentResponse = ((ProductCommentResponse) item);
                    List<ProductComment> list = productCommentResponse.getResult();

                    // Only the first comment in the result is shown; an empty result hides the
                    // comment block and shows the no-data layout instead.
                    if (list.size() > 0) {

                        ll_have_data.setVisibility(View.VISIBLE);
                        rl_no_data.setVisibility(View.GONE);

                        ProductComment productComment = list.get(0);


                        LinearLayout ll_star = helper.getView(R.id.ll_star);
                        // Stars from an earlier bind are removed first, otherwise a recycled row
                        // would gain five more stars each time.
                        ll_star.removeAllViews();

                        // Draws five stars, filling each whose position is at most the comment's
                        // rating: a rating of 3 gives three filled stars and two empty ones.
                        for (int i = 1; i <= 5; i++) {
                            ImageView iv = new ImageView(activity);
                            if (i <= productComment.getNum()) {
                                iv.setImageResource(R.mipmap.small_star);
                            } else {
                                iv.setImageResource(R.mipmap.small_unstar);
                            }

                            ll_star.addView(iv);
                        }

                        GridShowView gv = helper.getView(R.id.gv);
                        GvAdapter adapter = new GvAdapter(activity,productComment.getImgs());
                        gv.setAdapter(adapter);

                        // The avatar, masked number and date are set only when a user is attached;
                        // otherwise those views are left as they were.
                        if (productComment.getUser() != null) {
                            CircleImageView iv_head = helper.getView(R.id.iv_head);

                            if (productComment.getUser().getImg() != null) {
                                Glide.with(activity).load(ImageUrlUtil.getImgUrl(productComment.getUser().getImg())).into(iv_head);
                            }

                            // show the phone number with its middle digits masked
                            String s = productComment.getUser().getMobile();
                            // Keeps characters 0 to 2 and everything from index 7, so an 11-digit
                            // number keeps its first three and last four digits; the string needs
                            // at least seven characters.
                            s = s.substring(0, 3) + "****" + s.substring(7);

                            helper.setText(R.id.tv_nickname, s);
                            helper.setText(R.id.tv_date, productComment.getCreateTime());

                        }

                        helper.setText(R.id.tv_content, productComment.getContent());

                        String productTypeInfo = "";

                        // The spec line lists the titles of the comment's purchased options
                        // separated by spaces; a null config leaves only the label.
                        if (productComment.getGoodsDetail().getConfig() != null) {
                            for (ChildConfig childConfig : productComment.getGoodsDetail().getConfig()) {
                                productTypeInfo = productTypeInfo + childConfig.getTitle() + " ";
                            }
                        }

                        helper.setText(R.id.tv_product_type, "产品规格：" + productTypeInfo);

                    } else {
                        ll_have_data.setVisibility(View.GONE);
                        rl_no_data.setVisibility(View.VISIBLE);
                    }
                }

                break;

            case 5:
                helper.setText(R.id.tv_title,"商品详情");

                WebView webView = helper.getView(R.id.wv);
                // A plain WebViewClient keeps page navigation inside this WebView rather than
                // passing it to another app.
                webView.setWebViewClient(new WebViewClient());
                // The page is loaded only once the static response exists, and is addressed by the
                // id of the first spec in the goods detail list.
                if (ProductDetailActivity.productDetailResponse != null)
                    webView.loadUrl(HttpConstracts.address("https://203.0.113.1:5000/client/page/goods/" + ProductDetailActivity.productDetailResponse.getGoods().getDetail().get(0).getId()));

                break;

        }
    }

    /**
     * Returns the first spec marked checked, or null when none is, including for an empty list;
     * the header case then falls back to the first spec.
     */
    public DetailConfig getCheckConfig(List<DetailConfig> list) {

        for (DetailConfig detailConfig : list) {
            if (detailConfig.isChecked()) {
                return detailConfig;
            }
        }

        return null;
    }

}
