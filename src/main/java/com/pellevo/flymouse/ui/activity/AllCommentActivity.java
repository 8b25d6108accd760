/*
 * Shows a paged list of reviews for one ordinary product whose id arrives as the id extra. init
 * sets up the list and pull-to-refresh, then loads page 1; pulling down resets page to 1 and
 * replaces the rows, while pulling up asks for the next page only when the last reply said more
 * exist. getComments shares the page, next and list fields with those listeners, and the inner
 * adapter renders each review's stars, photos, author, text and chosen specs.
 */
package com.pellevo.flymouse.ui.activity;

import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obdato.xwlibrary.view.GridShowView;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.ChildConfig;
import com.pellevo.flymouse.bean.Img;
import com.pellevo.flymouse.bean.ProductComment;
import com.pellevo.flymouse.bean.ProductCommentResponse;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.adapter.GvAdapter;
import com.pellevo.flymouse.util.ImageUrlUtil;
import com.pellevo.flymouse.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// 全部评价页面（普通商品）
public class AllCommentActivity extends AppActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    List<Img> images = new ArrayList<>();
    CommentListAdapter adapter;
    /**
     * Shared by the adapter and getComments: refreshes clear and refill it, load-more appends to
     * it.
     */
    List<ProductComment> list = new ArrayList<>();
    /**
     * One-based page number sent with each request; incremented before a load-more and decremented
     * again if that load fails.
     */
    int page = 1;
    String id;
    /**
     * Copied from the last successful reply; while false, pulling up ends at once without a
     * request.
     */
    boolean next = false;

    @Override
    protected int initLayout() {
        return R.layout.layout_list;
    }

    @Override
    protected void init() {
        tvTitle.setText("全部评价");
        id = getIntent().getStringExtra("id");
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new CommentListAdapter(list);
        rv.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                getComments(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Example: after page 1 returns with next true, pulling up sets page to 2 and
                // appends its rows; once a reply reports next false, further pulls just stop the
                // footer spinner.
                if (next) {
                    page++;
                    getComments(false);
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
        getComments(true);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    // 获取评价列表
    private void getComments(boolean isRefresh) {
        // With a null or empty product id nothing is requested and the list stays as it is.
        if (!TextUtils.isEmpty(id)) {
            Map<String, Object> map = new HashMap<>();
            map.put("goodsId", id);
            map.put("page", page);
            // The page number goes as an integer and num as the string 10 in every call.
            map.put("num", "10");
            RetrofitUtils.newInstence("https://203.0.113.1:5000/client/").create(MyApiService.class)
                    .getProductComments(RequestBodyUtil.constructParam("com.mouse.fly.goods.order.comment.query", map))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<ProductCommentResponse>>() {
                        @Override
                        public void onSuccessed(ResultResponse<ProductCommentResponse> resultResponse) {
                            // next is taken from every successful reply, refresh or load-more, so
                            // a refresh also re-enables paging.
                            next = resultResponse.getData().isNext();
                            if (isRefresh) {
                                list.clear();
                                list.addAll(resultResponse.getData().getResult());
                                // setNewData is handed the same list instance each time, so the
                                // adapter keeps sharing it with this activity.
                                adapter.setNewData(list);
                                refreshLayout.finishRefreshing();
                            } else {
                                list.addAll(resultResponse.getData().getResult());
                                adapter.setNewData(list);
                                refreshLayout.finishLoadmore();
                            }
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            // Each branch stops the spinner its own request started, so the layout
                            // can accept the next pull.
                            if (isRefresh) {
                                refreshLayout.finishRefreshing();
                            } else {
                                //这一页没取到, 下次上拉重取
                                page--;
                                refreshLayout.finishLoadmore();
                            }
                            ToastUtil.show(errorMsg);
                        }
                    }));
        }
    }

    public class CommentListAdapter extends BaseQuickAdapter<ProductComment, BaseViewHolder> {

        public CommentListAdapter( @Nullable List<ProductComment> data) {
            super(R.layout.item_product_comment, data);
        }

        @Override
        protected void convert( BaseViewHolder helper, ProductComment comment) {
            // Row views are recycled, so the five star icons are cleared and rebuilt on every
            // bind; without removeAllViews they would pile up.
            LinearLayout ll_star = helper.getView(R.id.ll_star);
            ll_star.removeAllViews();
            for (int i = 1; i <= 5; i++) {
                ImageView iv = new ImageView(AllCommentActivity.this);
                // Stars up to getNum are filled: a score of 3 gives three filled and two empty
                // icons.
                iv.setImageResource(i <= comment.getNum() ? R.mipmap.small_star : R.mipmap.small_unstar);
                ll_star.addView(iv);
            }
            GridShowView gv = helper.getView(R.id.gv);
            // A fresh GvAdapter is built on each bind for this review's image list.
            GvAdapter adapter = new GvAdapter(AllCommentActivity.this, comment.getImgs());
            gv.setAdapter(adapter);
            if (comment.getUser() != null) {
                CircleImageView iv_head = helper.getView(R.id.iv_head);
                if (comment.getUser().getImg() != null) {
                    Glide.with(AllCommentActivity.this).load(ImageUrlUtil.getImgUrl(comment.getUser().getImg())).into(iv_head);
                }
                helper.setText(R.id.tv_nickname, comment.getUser().getMobile());
                helper.setText(R.id.tv_date, comment.getCreateTime());
            } else {
                helper.setImageResource(R.id.iv_head, R.mipmap.head);
                helper.setText(R.id.tv_nickname, "");
                helper.setText(R.id.tv_date, "");
            }
            helper.setText(R.id.tv_content, comment.getContent());
            String productTypeInfo = "";
            if (comment.getGoodsDetail().getConfig() != null) {
                for (ChildConfig childConfig : comment.getGoodsDetail().getConfig()) {
                    // Each spec title is followed by a space, so titles A and B give 产品规格：A B with
                    // a trailing space; with no config only the label is shown.
                    productTypeInfo = productTypeInfo + childConfig.getTitle() + " ";
                }
            }
            helper.setText(R.id.tv_product_type, "产品规格：" + productTypeInfo);
        }
    }
}
