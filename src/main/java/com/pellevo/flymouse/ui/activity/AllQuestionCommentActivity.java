/*
 * Shows a paged list of reviews for one repair product, identified by the id extra, with the same
 * refresh and load-more scheme as the ordinary review list: pull-down reloads page 1 and replaces
 * the rows, pull-up fetches the next page only while the server reports more. getComments builds a
 * two-part request and updates the shared list, page and next fields from the reply. The inner
 * adapter renders each review's star level, author, text, scheme and up to three labels.
 */
package com.pellevo.flymouse.ui.activity;

import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.QuestionCommentResponse;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.util.ImageUrlUtil;
import com.pellevo.flymouse.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 全部评价页面（维修商品）
 */
public class AllQuestionCommentActivity extends AppActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    CommentListAdapter adapter;
    List<QuestionCommentResponse.QuestionComment> list = new ArrayList<>();
    /**
     * One-based page counter; raised before a load-more request and lowered again if it fails, so
     * the same page is asked for next time.
     */
    int page = 1;
    String id;
    /**
     * Updated from each successful reply; while false, pulling up only closes the footer.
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
        // The id is sent as repairGoodsId together with the page number and num as the string 10.
        Map<String, Object> map = new HashMap<>();
        map.put("repairGoodsId", id);
        map.put("page", page);
        map.put("num", "10");
        // The request is a map of two RequestBody entries, the endpoint path under path and the
        // parameter map under data, rather than a single constructed body.
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.repair.order.comment.list"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        // subscribeOn runs the call on a new thread and observeOn delivers the reply on the main
        // thread, where the callbacks change the list and stop the spinners.
        RetrofitUtils.newInstence("https://203.0.113.1:5000/client/").create(MyApiService.class)
                .getQuestionComments(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<QuestionCommentResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<QuestionCommentResponse> resultResponse) {
                        // Refresh replaces the rows and load-more appends them; either way
                        // setNewData gets the same shared list and the matching spinner is
                        // stopped.
                        next = resultResponse.getData().isNext();
                        if (isRefresh) {
                            list.clear();
                            list.addAll(resultResponse.getData().getResult());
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
                        if (isRefresh) {
                            refreshLayout.finishRefreshing();
                        } else {
                            // Example: if loading page 3 fails, page returns to 2 and the next
                            // pull-up requests page 3 again.
                            page--;
                            refreshLayout.finishLoadmore();
                        }
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    public class CommentListAdapter extends BaseQuickAdapter<QuestionCommentResponse.QuestionComment, BaseViewHolder> {

        public CommentListAdapter(@Nullable List<QuestionCommentResponse.QuestionComment> data) {
            super(R.layout.item_question_comment, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, QuestionCommentResponse.QuestionComment item) {
            // The row's data area is made visible on every bind regardless of content.
            helper.setVisible(R.id.ll_have_data, true);
            LinearLayout ll_star = helper.getView(R.id.ll_star);
            // Stars are cleared before rebuilding because recycled rows keep their old children; a
            // star level of 4 gives four filled icons and one empty.
            ll_star.removeAllViews();
            for (int i = 1; i <= 5; i++) {
                ImageView iv = new ImageView(AllQuestionCommentActivity.this);
                iv.setImageResource(i <= item.getStarLevel() ? R.mipmap.small_star : R.mipmap.small_unstar);
                ll_star.addView(iv);
            }
            if (item.getUser() != null) {
                CircleImageView iv_head = helper.getView(R.id.iv_head);
                if (item.getUser().getImg() != null) {
                    Glide.with(AllQuestionCommentActivity.this).load(ImageUrlUtil.getImgUrl(item.getUser().getImg())).into(iv_head);
                }
                // The nickname line shows the user's mobile and the date line the user's
                // createTime.
                helper.setText(R.id.tv_nickname, item.getUser().getMobile());
                helper.setText(R.id.tv_date, item.getUser().getCreateTime());
            }
            helper.setText(R.id.tv_content, item.getContent());
            // The scheme text is shown after the fixed fault-type label.
            helper.setText(R.id.tv_product_type, "故障类型：" + item.getScheme());
            TextView tv_1 = helper.getView(R.id.tv_1);
            TextView tv_2 = helper.getView(R.id.tv_2);
            TextView tv_3 = helper.getView(R.id.tv_3);
            // Only three label slots exist: the list size picks how many are shown and filled, and
            // labels beyond the third are ignored, e.g. five labels show only the first three.
            switch (item.getLabels().size()) {
                // No labels hides all three slots so a recycled row does not keep earlier labels.
                case 0:
                    tv_1.setVisibility(View.GONE);
                    tv_2.setVisibility(View.GONE);
                    tv_3.setVisibility(View.GONE);
                    break;
                case 1:
                    tv_1.setVisibility(View.VISIBLE);
                    tv_2.setVisibility(View.GONE);
                    tv_3.setVisibility(View.GONE);
                    tv_1.setText(item.getLabels().get(0).getTitle());
                    break;
                case 2:
                    tv_1.setVisibility(View.VISIBLE);
                    tv_2.setVisibility(View.VISIBLE);
                    tv_3.setVisibility(View.GONE);
                    tv_1.setText(item.getLabels().get(0).getTitle());
                    tv_2.setText(item.getLabels().get(1).getTitle());
                    break;
                default:
                    tv_1.setVisibility(View.VISIBLE);
                    tv_2.setVisibility(View.VISIBLE);
                    tv_3.setVisibility(View.VISIBLE);
                    tv_1.setText(item.getLabels().get(0).getTitle());
                    tv_2.setText(item.getLabels().get(1).getTitle());
                    tv_3.setText(item.getLabels().get(2).getTitle());
                    break;
            }
        }
    }
}
