/*
 * Shows a repair product's detail as a fixed seven-row list and loads the product info and
 * comments for the id in the intent. The user picks a phone model and then a repair scheme before
 * moving on to order. The rows are placeholders at fixed positions: product info at 0, phone model
 * at 2, scheme list at 3 and comments at 5. Each network callback or returned result swaps its
 * data in at that position and calls setNewData. Picking a model (request 1000) fetches the
 * schemes for it. Checking a scheme fills hotRepair, which tv_next requires before it launches the
 * order screen (request 1001), whose OK result is passed back to this activity's caller.
 */
package com.pellevo.flymouse.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.HotRepairResponse;
import com.pellevo.flymouse.bean.MainBaseBean;
import com.pellevo.flymouse.bean.MobileModel;
import com.pellevo.flymouse.bean.QuestionCommentResponse;
import com.pellevo.flymouse.bean.RepairProductInfo;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.bean.SchemeDetail;
import com.pellevo.flymouse.bean.SchemeDetailResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.adapter.QuestionDetailAdapter;
import com.pellevo.flymouse.util.LoginUtil;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuestionDetailActivity extends AppActivity implements BaseQuickAdapter.OnItemChildClickListener {


    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.tv_add_to_shop_car)
    TextView tv_add_to_shop_car;



    @Override
    protected int initLayout() {
        return R.layout.activity_question_detail;
    }

    String id;
    QuestionDetailAdapter adapter;
    List<MainBaseBean> list = new ArrayList<>();
    /**
     * Carries the chosen scheme to the next screen. Its RepairHasScheme stays null until a scheme
     * is checked, and tv_next refuses to proceed while it is null.
     */
    HotRepairResponse.HotRepair hotRepair = new HotRepairResponse.HotRepair();

    @Override
    protected void init() {

        // Repair product id; each request below is skipped when it is empty.
        id = getIntent().getStringExtra("id");

        //占位条目，数据返回后按位置替换
        list.add(new MainBaseBean(0));
        // The argument is each row's view type. The order 0,1,2,6,3,4,5 gives position 3 type 6
        // and position 5 type 4, matching what getRepairSchemes and getComments put back there.
        // Reordering these breaks every index-based replacement.
        list.add(new MainBaseBean(1));
        list.add(new MainBaseBean(2));
        list.add(new MainBaseBean(6));
        list.add(new MainBaseBean(3));
        list.add(new MainBaseBean(4));
        list.add(new MainBaseBean(5));

        rv.setLayoutManager(new LinearLayoutManager(QuestionDetailActivity.this));
        adapter = new QuestionDetailAdapter(this, list,id,new QuestionDetailAdapter.OnSchemeItemCheckedListener() {
            @Override
            public void OnSchemeItemChecked(SchemeDetail schemeDetail) {


                // The bottom label shows the checked scheme's price, formatted by the
                // application's shared formatter.
                tv_add_to_shop_car.setText("¥"+MyApplication.getInstance().getDf().format(schemeDetail.getPrice()));

                // The scheme is stored together with whichever phone model is current at the
                // moment it is checked.
                HotRepairResponse.RepairHasScheme repairHasScheme = new HotRepairResponse.RepairHasScheme();
                repairHasScheme.setId(schemeDetail.getId());
                repairHasScheme.setModel(currentMobileModel);
                repairHasScheme.setPrice(schemeDetail.getPrice());
                repairHasScheme.setScheme(schemeDetail.getScheme());
                hotRepair.setRepairHasScheme(repairHasScheme);


                // Until the product info has loaded there is nothing to attach the scheme to, so
                // row 0 is left unchanged.
                if (repairProductInfo != null) {
                    repairProductInfo.setSchemeDetail(schemeDetail);

                    list.remove(0);
                    list.add(0, repairProductInfo);
                }

                adapter.setNewData(list);




            }
        });
        rv.setAdapter(adapter);

        adapter.setOnItemChildClickListener(this);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {

                // Refresh reloads nothing; it only closes the indicator after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

        });


        //获取维修产品详情
        getRepairProductInfo(id);
        //获取评论
        getComments();


    }

    @OnClick({R.id.iv_back, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                // Continues only when LoginUtil reports the user as logged in.
                if(LoginUtil.checkLoginStatusAnd2Login(QuestionDetailActivity.this)){
                    if (hotRepair.getRepairHasScheme() == null) {
                        ToastUtil.show("请选择维修方案");
                        return;
                    }

                    Intent intent1 = new Intent(QuestionDetailActivity.this, MainOneKeyActivity.class);
                    intent1.putExtra("isQuestionDetail", true);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("repair", hotRepair);
                    intent1.putExtras(bundle);

                    // Request code 1001 routes the order screen's OK result through
                    // onActivityResult back to this activity's caller.
                    startActivityForResult(intent1, 1001);
                }

                break;
        }
    }



    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {

            // Opens model selection with the choose-only and repair flags; the result comes back
            // under request code 1000.
            case R.id.rl_choose_phone:
                Intent intent1 = new Intent(QuestionDetailActivity.this, ChoosePhoneModelActivity.class);
                intent1.putExtra("isOnlyChoose", true);
                intent1.putExtra("isRepair", true);

                startActivityForResult(intent1, 1000);
                break;

            case R.id.tv_look_all:
                Intent intent = new Intent(QuestionDetailActivity.this, AllQuestionCommentActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;

        }


    }


    /**
     * Null until a model comes back under request 1000.
     */
    MobileModel currentMobileModel;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so data is only read when the called screen reported OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    currentMobileModel = (MobileModel) data.getSerializableExtra("mobileModel");
                    // Gives the model the same view type as the placeholder at position 2 that it
                    // replaces.
                    currentMobileModel.setViewType(2);


                    //修改当前产品的最低价
                    if (repairProductInfo != null) {
                        // The product's minimum price is overwritten with the chosen model's
                        // price, and the row is re-inserted at position 0.
                        repairProductInfo.setMinPrice(currentMobileModel.getPrice());

                        list.remove(0);
                        list.add(0, repairProductInfo);
                    }

                    list.remove(2);
                    list.add(2, currentMobileModel);
                    adapter.setNewData(list);

                    tv_add_to_shop_car.setText("¥"+MyApplication.getInstance().getDf().format(currentMobileModel.getPrice()));

                    // Schemes depend on both the product id and this model id, so they are loaded
                    // only after a model is picked.
                    getRepairSchemes(currentMobileModel.getId());

                    break;

                case 1001:
                    // Hands the order screen's result data up unchanged and closes this screen.
                    setResult(Activity.RESULT_OK, data);

                    finish();
                    break;
            }
        }
    }


    RepairProductInfo repairProductInfo;

    /**
     * 获取维修产品详情
     */
    private void getRepairProductInfo(String id){


        // Sends a two-part body: a text path naming the operation and the JSON map as data.
        if (!TextUtils.isEmpty(id)) {



            Map<String, Object> map = new HashMap<>();
            map.put("id", id);

            Map<String, RequestBody> param = new HashMap<>();
            param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.repairGoods.info"));
            param.put("data", RequestBodyUtil.creatJsonRequestBody(map));

            RetrofitUtils.newInstence("https://203.0.113.1:5000/client/")
                    .create(MyApiService.class)
                    .getRepairProductInfo(param)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new AppSubscriber<ResultResponse<RepairProductInfo>>(new OnHttpCallBack<ResultResponse<RepairProductInfo>>() {
                        @Override
                        public void onSuccessed(ResultResponse<RepairProductInfo> resultResponse) {


                            repairProductInfo = resultResponse.getData();

                            // View type 0 matches the placeholder at position 0 that this
                            // replaces.
                            repairProductInfo.setViewType(0);



                            list.remove(0);
                            list.add(0, repairProductInfo);
                            adapter.setNewData(list);
                            refreshLayout.finishRefreshing();

                            // Until a model is chosen, the bottom label shows the product's
                            // minimum price.
                            tv_add_to_shop_car.setText("¥"+MyApplication.getInstance().getDf().format(repairProductInfo.getMinPrice()));


                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            refreshLayout.finishRefreshing();
                            ToastUtil.show(errorMsg);
                        }
                    }));

        }


    }

    /**
     * Loads the repair schemes for the product id and the given model id into row 3; it runs only
     * when the product id is non-empty.
     */
    private void getRepairSchemes(String mobileModelId){


        if (!TextUtils.isEmpty(id)) {


            Map<String, Object> map = new HashMap<>();
            map.put("goodsId", id);
            map.put("mobileModelId", mobileModelId);

            Map<String, RequestBody> param = new HashMap<>();
            param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.repair.has.scheme.list"));
            param.put("data", RequestBodyUtil.creatJsonRequestBody(map));

            RetrofitUtils.newInstence("https://203.0.113.1:5000/client/")
                    .create(MyApiService.class)
                    .getRepairSchemes(param)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new AppSubscriber<ResultResponse<List<SchemeDetail>>>(new OnHttpCallBack<ResultResponse<List<SchemeDetail>>>() {
                        @Override
                        public void onSuccessed(ResultResponse<List<SchemeDetail>> resultResponse) {

                            // Wrapped with view type 6, the type of the placeholder at position 3.
                            SchemeDetailResponse data = new SchemeDetailResponse(6, resultResponse.getData());

                            list.remove(3);
                            list.add(3, data);
                            adapter.setNewData(list);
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


    private void getComments() {
        if (!TextUtils.isEmpty(id)) {

            //维修产品id
            Map<String, Object> map = new HashMap<>();
            map.put("repairGoodsId", id);
            // Requests page 1 with num 1; the tv_look_all child opens AllQuestionCommentActivity
            // with the same id.
            map.put("page", "1");
            map.put("num", "1");


            Map<String, RequestBody> param = new HashMap<>();
            param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.repair.order.comment.list"));
            param.put("data", RequestBodyUtil.creatJsonRequestBody(map));

            RetrofitUtils.newInstence("https://203.0.113.1:5000/client/")
                    .create(MyApiService.class)
                    .getQuestionComments(param)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new AppSubscriber<ResultResponse<QuestionCommentResponse>>(new OnHttpCallBack<ResultResponse<QuestionCommentResponse>>() {
                        @Override
                        public void onSuccessed(ResultResponse<QuestionCommentResponse> resultResponse) {


                            QuestionCommentResponse data = resultResponse.getData();

                            // View type 4 matches the placeholder at position 5 that this
                            // replaces.
                            data.setViewType(4);

                            list.remove(5);
                            list.add(5,data);
                            adapter.setNewData(list);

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
}
