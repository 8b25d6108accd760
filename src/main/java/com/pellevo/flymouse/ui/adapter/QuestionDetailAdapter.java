package com.pellevo.flymouse.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdato.xwlibrary.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.ImageBean;
import com.pellevo.flymouse.bean.Img;
import com.pellevo.flymouse.bean.MainBaseBean;
import com.pellevo.flymouse.bean.MobileModel;
import com.pellevo.flymouse.bean.QuestionCommentResponse;
import com.pellevo.flymouse.bean.RepairProductInfo;
import com.pellevo.flymouse.bean.SchemeDetail;
import com.pellevo.flymouse.bean.SchemeDetailResponse;
import com.pellevo.flymouse.util.ImageUrlUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-type adapter for the question detail page. Each item's type picks the layout registered in
 * the constructor, and convert() switches on the same numbers.
 */
public class QuestionDetailAdapter extends BaseMultiItemQuickAdapter<MainBaseBean,BaseViewHolder> {
    String id;
    int commentStar = 3;
    OnSchemeItemCheckedListener onSchemeItemCheckedListener;
    List<Img> images;
    Activity activity;
    public QuestionDetailAdapter(Activity activity, List<MainBaseBean> data, String id,OnSchemeItemCheckedListener onSchemeItemCheckedListener) {
        super(data);
        this.id = id;
        this.onSchemeItemCheckedListener = onSchemeItemCheckedListener;
        this.activity = activity;
        images = new ArrayList<>();
        images.add(new Img());
        images.add(new Img());
        images.add(new Img());
        // Type numbers must match the cases in convert(). A type with no case here gets no layout.
        addItemType(0, R.layout.item_question_detail);
        addItemType(1, R.layout.item_question_des);
        addItemType(2, R.layout.item_choose_phone);
        addItemType(3, R.layout.item_look_question_comment);
        addItemType(4, R.layout.item_question_comment);
        addItemType(5,R.layout.item_webview);
        addItemType(6,R.layout.item_repair_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBaseBean item) {
        switch (helper.getItemViewType()) {
            case 0:

                if (item instanceof RepairProductInfo){
                    RepairProductInfo info = (RepairProductInfo) item;
                    helper.setText(R.id.tv_question_name, info.getTitle() + "(" + info.getSubTitle() + ")");
                    // With no scheme chosen yet, the header shows the product's lowest price. Once
                    // a scheme is set, it shows that scheme's price.
                    if (info.getSchemeDetail() == null) {
                        helper.setText(R.id.tv_price, "¥" + MyApplication.getInstance().getDf().format(info.getMinPrice()));
                    } else {
                        helper.setText(R.id.tv_price, "¥" + MyApplication.getInstance().getDf().format(info.getSchemeDetail().getPrice()));
                    }

                    // Counts of 10000 and up are shown in units of 万 with one decimal. For
                    // example, 12345 becomes 1.2345, shown as "1.2万人已付款".
                    if (info.getPayCount() >= 10000) {
                        double count = info.getPayCount() / 10000.0;
                        helper.setText(R.id.tv_pay_count,String.format("%.1f", count) + "万人已付款");
                    }else {
                        helper.setText(R.id.tv_pay_count,info.getPayCount()+ "人已付款");
                    }

                    List<String> urls = new ArrayList<>();
                    // Banner URLs keep the order of the product's images.
                    for (ImageBean imageBean : info.getImgs()) {
                        urls.add(ImageUrlUtil.getImgUrl(imageBean));
                    }

                    Banner banner = helper.getView(R.id.banner);
                    // The loader and images are set again and the banner restarted on every bind,
                    // because holders are reused.
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setImages(urls);
                    banner.start();
                }

                break;
            case 1:

                final ImageView imageView = helper.getView(R.id.iv_right);
                final LinearLayout linearLayout = helper.getView(R.id.ll_des);
                // Tapping the arrow toggles the description block: right_gray when collapsed, down
                // when expanded. Each bind replaces the previous listener.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (linearLayout.getVisibility() == View.VISIBLE){
                            imageView.setImageResource(R.mipmap.right_gray);
                            linearLayout.setVisibility(View.GONE);
                        }else {
                            imageView.setImageResource(R.mipmap.down);
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

                break;
            case 2:

                if (item instanceof MobileModel){
                    TextView tv_phone_info = helper.getView(R.id.tv_phone_info);
                    // A null or empty model name shows the "choose a phone model" prompt instead.
                    if (TextUtils.isEmpty(((MobileModel) item).getName())){
                        tv_phone_info.setText("请选择手机型号");
                    }else {
                        tv_phone_info.setText(((MobileModel) item).getName());
                    }
                }

                // The click goes to the adapter's child-click listener, which the owning screen
                // registers.
                helper.addOnClickListener(R.id.rl_choose_phone);
                break;
            case 3:

                helper.addOnClickListener(R.id.tv_look_all);

                break;
            case 4:

                if (item instanceof QuestionCommentResponse){
                    LinearLayout llHaveData = helper.getView(R.id.ll_have_data);
                    RelativeLayout rlNoData = helper.getView(R.id.rl_no_data);
                    List<QuestionCommentResponse.QuestionComment> comments = ((QuestionCommentResponse) item).getResult();
                    // Only the first comment is shown here as a preview. An empty result swaps in
                    // the no-data view.
                    if (comments.size()>0){
                        llHaveData.setVisibility(View.VISIBLE);
                        rlNoData.setVisibility(View.GONE);

                        QuestionCommentResponse.QuestionComment comment = comments.get(0);
                        LinearLayout ll_star = helper.getView(R.id.ll_star);
                        // Clear old stars first, because a reused holder would otherwise add five
                        // more on each bind.
                        ll_star.removeAllViews();
                        // Always five stars, filled up to the star level. A level of 3 gives three
                        // small_star and two small_unstar.
                        for (int i = 1; i <= 5; i++) {
                            ImageView imageView1 = new ImageView(activity);
                            imageView1.setImageResource(i <= comment.getStarLevel() ? R.mipmap.small_star : R.mipmap.small_unstar);
                            ll_star.addView(imageView1);
                        }
                        if (comment.getUser() != null){
                            CircleImageView iv_head = helper.getView(R.id.iv_head);
                            // The head image is loaded only when the user has one.
                            if (comment.getUser().getImg() != null){
                                Glide.with(activity)
                                        .load(ImageUrlUtil.getImgUrl(comment.getUser().getImg()))
                                        .into(iv_head);
                            }
                            helper.setText(R.id.tv_nickname,comment.getUser().getMobile());
                            helper.setText(R.id.tv_date,comment.getUser().getCreateTime());
                        }
                        helper.setText(R.id.tv_content,comment.getContent());
                        helper.setText(R.id.tv_product_type,"故障类型："+comment.getScheme());

                        TextView tv_1 = helper.getView(R.id.tv_1);
                        TextView tv_2 = helper.getView(R.id.tv_2);
                        TextView tv_3 = helper.getView(R.id.tv_3);
                        // At most three labels are shown. Any labels past the third are ignored,
                        // and unused slots are hidden.
                        switch (comment.getLabels().size()){
                            case 0:
                                tv_1.setVisibility(View.GONE);
                                tv_2.setVisibility(View.GONE);
                                tv_3.setVisibility(View.GONE);
                                break;
                            case 1:
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.GONE);
                                tv_3.setVisibility(View.GONE);
                                tv_1.setText(comment.getLabels().get(0).getTitle());
                                break;
                            case 2:
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.GONE);
                                tv_1.setText(comment.getLabels().get(0).getTitle());
                                tv_2.setText(comment.getLabels().get(1).getTitle());
                                break;
                            default:
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.VISIBLE);
                                tv_1.setText(comment.getLabels().get(0).getTitle());
                                tv_2.setText(comment.getLabels().get(1).getTitle());
                                tv_3.setText(comment.getLabels().get(2).getTitle());
                                break;
                        }

                    }else {
                        llHaveData.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }

                }

                break;
            case 5:
                WebView webView = helper.getView(R.id.wv);
                webView.setWebViewClient(new WebViewClient());
                // The page address is built from the id passed to the constructor. The page
                // reloads on every bind.
                webView.loadUrl(HttpConstracts.address("https://203.0.113.10:5000/client/page/repairGoods/" + id));
                break;
            case 6:

                if (item instanceof SchemeDetailResponse){

                    final List<SchemeDetail> schemeDetailList = ((SchemeDetailResponse) item).getSchemeDetailList();
                    RecyclerView recyclerView = helper.getView(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    // A fresh inner adapter is built on every bind over the item's own scheme
                    // list. Check flags therefore live in the SchemeDetail objects, not in the
                    // adapter.
                    final SchemeListAdapter schemeListAdapter = new SchemeListAdapter(schemeDetailList);
                    recyclerView.setAdapter(schemeListAdapter);
                    schemeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Single selection: clear every flag, then check only the tapped
                            // scheme, so exactly one stays checked.
                            for (SchemeDetail detail:schemeDetailList){
                                detail.setChecked(false);
                            }
                            schemeDetailList.get(position).setChecked(true);
                            schemeListAdapter.notifyDataSetChanged();
                            // The listener is called without a null check, so the constructor must
                            // receive a non-null one.
                            onSchemeItemCheckedListener.OnSchemeItemChecked(schemeDetailList.get(position));
                        }
                    });

                }


                break;
        }
    }

    /**
     * Receives the scheme the user just checked in the repair-type list.
     */
    public interface OnSchemeItemCheckedListener{
        void OnSchemeItemChecked(SchemeDetail schemeDetail);
    }
}
