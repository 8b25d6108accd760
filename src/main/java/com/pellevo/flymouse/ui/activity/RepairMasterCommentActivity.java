/*
 * Lists the comments for one engineer, whose id comes from the "engineerId" intent extra. init
 * seeds the backing list with two header rows of types 0 and 1, attaches the multi-type adapter
 * and requests the first page. On success the server total goes into totalCount and the comment
 * objects are appended after the headers. The adapter is then rebound and the refresh indicator
 * stopped. The adapter's convert reads totalCount for the count row, so the count is set before
 * rebinding. The Rx subscription is kept so onDestroy can release it.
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

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.Img;
import com.pellevo.flymouse.bean.MainBaseBean;
import com.pellevo.flymouse.bean.QuestionCommentResponse;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RepairMasterCommentActivity extends AppActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    List<Img> images = new ArrayList<>();
    /**
     * Adapter backing rows. Positions 0 and 1 are the headers, and fetched comments follow them.
     */
    List<MainBaseBean> list = new ArrayList<>();
    CommentListAdapter adapter;
    /**
     * Total comment count reported by the server and shown in the type-1 row. It stays 0 until the
     * first response.
     */
    int totalCount = 0;
    /**
     * Set by getComments and unsubscribed in onDestroy.
     */
    Subscription subscription;

    @Override
    protected int initLayout() {
        return R.layout.layout_list;
    }

    @Override
    protected void init() {
        tvTitle.setText("全部评价");
        images.add(new Img());
        images.add(new Img());
        images.add(new Img());
        // The header rows are added first so that appended comments always come after them.
        list.add(new MainBaseBean(0));
        list.add(new MainBaseBean(1));
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new CommentListAdapter(list);
        rv.setAdapter(adapter);
        getComments();
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late response from reaching views of a destroyed activity.
        subscription.unsubscribe();
    }

    /**
     * Each MainBaseBean's item type selects one of three layouts, and convert fills them by that
     * type.
     */
    public class CommentListAdapter extends BaseMultiItemQuickAdapter<MainBaseBean, BaseViewHolder> {
        public CommentListAdapter(@Nullable List<MainBaseBean> data) {
            super(data);
            // 条目类型: 0 师傅, 1 评价条数, 2 评价
            addItemType(0, R.layout.item_master);
            addItemType(1, R.layout.item_comment_count);
            addItemType(2, R.layout.item_question_comment);
        }

        @Override
        protected void convert(BaseViewHolder helper, MainBaseBean item) {
            // Type 0 gets no binding, so its layout is shown as inflated. Type 2 is filled only
            // when the row really is a QuestionComment.
            switch (item.getItemType()) {
                case 1:
                    helper.setText(R.id.tv, "用户评价（共" + totalCount + "条）");
                    break;
                case 2:
                    if (item instanceof QuestionCommentResponse.QuestionComment) {
                        QuestionCommentResponse.QuestionComment itemComment = (QuestionCommentResponse.QuestionComment) item;
                        LinearLayout ll_star = helper.getView(R.id.ll_star);
                        // 复用的条目还带着上一条的星星
                        ll_star.removeAllViews();
                        for (int i = 1; i <= 5; i++) {
                            ImageView imageView = new ImageView(RepairMasterCommentActivity.this);
                            // Lights star i while i <= the star level. For example, level 4 gives
                            // four lit stars and one unlit one.
                            imageView.setImageResource(i <= itemComment.getStarLevel() ? R.mipmap.small_star : R.mipmap.small_unstar);
                            ll_star.addView(imageView);
                        }
                        // The user is optional. When it is null, the nickname and date views are
                        // not set. The nickname view shows the user's mobile.
                        if (itemComment.getUser() != null) {
                            helper.setText(R.id.tv_nickname, itemComment.getUser().getMobile());
                            helper.setText(R.id.tv_date, itemComment.getUser().getCreateTime());
                        }
                        helper.setText(R.id.tv_content, itemComment.getContent());
                        helper.setText(R.id.tv_product_type, "故障类型：" + itemComment.getScheme());
                        TextView tv_1 = helper.getView(R.id.tv_1);
                        TextView tv_2 = helper.getView(R.id.tv_2);
                        TextView tv_3 = helper.getView(R.id.tv_3);
                        // At most three label slots exist. Each case sets all three visibilities
                        // because rows are reused, and with five labels only the first three are
                        // shown.
                        switch (itemComment.getLabels().size()) {
                            case 0:
                                tv_1.setVisibility(View.GONE);
                                tv_2.setVisibility(View.GONE);
                                tv_3.setVisibility(View.GONE);
                                break;
                            case 1:
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.GONE);
                                tv_3.setVisibility(View.GONE);
                                tv_1.setText(itemComment.getLabels().get(0).getTitle());
                                break;
                            case 2:
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.GONE);
                                tv_1.setText(itemComment.getLabels().get(0).getTitle());
                                tv_2.setText(itemComment.getLabels().get(1).getTitle());
                                break;
                            default:
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.VISIBLE);
                                tv_1.setText(itemComment.getLabels().get(0).getTitle());
                                tv_2.setText(itemComment.getLabels().get(1).getTitle());
                                tv_3.setText(itemComment.getLabels().get(2).getTitle());
                                break;
                        }

                    }

                    break;
            }
        }
    }

    /**
     * Requests a fixed first page of 10 comments for the engineer. The body carries only the path
     * and data parts.
     */
    private void getComments() {
        Map<String, Object> map = new HashMap<>();
        map.put("engineerId", getIntent().getStringExtra("engineerId"));
        map.put("page", "1");
        map.put("num", "10");
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.repair.order.comment.list2"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        subscription = RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getQuestionComments(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<QuestionCommentResponse>>(new OnHttpCallBack<ResultResponse<QuestionCommentResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<QuestionCommentResponse> resultResponse) {
                        // Set before setNewData so the count row shows the new total when it is
                        // rebound.
                        totalCount = resultResponse.getData().getCount();
                        list.addAll(resultResponse.getData().getResult());
                        adapter.setNewData(list);
                        // Called on both paths so the refresh indicator never stays spinning.
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        refreshLayout.finishRefreshing();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}
