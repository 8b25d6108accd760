/*
 * Estimates a phone's recycle price from the answers to a series of rule questions for one
 * MobileModel passed in the intent. getData() fetches the model's rules for the area stored in
 * MyApplication. The rules are asked one at a time: picking an option moves that rule from list to
 * listFinal, and once list is empty isModifyState turns on and the adapter shows every answered
 * rule, each collapsible and changeable. Each pick calls calculatePrice(), which subtracts every
 * checked option's price from the model's maximum price. Submitting packs the checked options into
 * a SubmitModelRules, starts MainOneKeyActivity for a result, and passes a RESULT_OK reply on to
 * this screen's own caller.
 */
package com.pellevo.flymouse.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdato.xwlibrary.utils.GsonUtil;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.MobileModel;
import com.pellevo.flymouse.bean.ModelRule;
import com.pellevo.flymouse.bean.RecycleOrderResponse;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.bean.SubmitModelRules;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChoosePhoneDetailActivity extends AppActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.rv)
    RecyclerView rv;

    MyAdapter adapter;
    /**
     * Holds the rules not yet answered in the first pass. After getData() succeeds it is the
     * adapter's own data list, so removing a rule from it also removes that row.
     */
    List<ModelRule> list = new ArrayList<>();

    /**
     * Holds the answered rules in the order they were answered. It becomes the adapter's data once
     * every rule is answered and is the source for both pricing and submission.
     */
    List<ModelRule> listFinal = new ArrayList<>();
    String[] titles = {"购买渠道", "储存容量", "机身颜色", "icloud是否注销", "外框背板", "屏幕外观"};
    /**
     * False during the first pass through the rules and set to true once list is empty; nothing
     * sets it back to false.
     */
    boolean isModifyState = false;
    MobileModel mobileModel;
    /**
     * The last price computed by calculatePrice(); it is sent on as the model's max price when
     * submitting.
     */
    double currentMoney;
    double maxPrice;//机型本身的最高价, 估价从它减

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_phone_detail;
    }

    @Override
    protected void init() {
        tvTitle.setText("iPhone X");
        mobileModel = (MobileModel) getIntent().getSerializableExtra("mobileModel");
        // Without a model in the intent, no data is requested and the list stays empty.
        if (mobileModel != null) {
            tvTitle.setText(mobileModel.getName());
            maxPrice = mobileModel.getMaxPrice();
            tvTotalMoney.setText("¥" + MyApplication.getInstance().getDf().format(mobileModel.getMaxPrice()));
            getData();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_recycle_now})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_recycle_now:
                // Submission requires every rule to be answered, which is exactly when
                // isModifyState is true.
                if (isModifyState) {
                    Intent intent = new Intent(ChoosePhoneDetailActivity.this, MainOneKeyActivity.class);

                    SubmitModelRules submitModelRules = new SubmitModelRules();
                    List<RecycleOrderResponse.Rule> details = new ArrayList<>();
                    RecycleOrderResponse.Rule rule;
                    for (ModelRule modelRule : listFinal) {
                        rule = new RecycleOrderResponse.Rule();
                        rule.setRule(modelRule.getTitle());
                        // Each answered rule has one checked option, because the first pick checks
                        // one and later picks clear the rest first. This loop copies that option's
                        // id, title and price into the Rule.
                        for (ModelRule.ModelRuleItem modelRuleItem : modelRule.getDetails()) {
                            if (modelRuleItem.isChecked()) {
                                rule.setRecoverModelRoleDetailId(modelRuleItem.getId());
                                rule.setRuleDetail(modelRuleItem.getTitle());
                                rule.setPrice(modelRuleItem.getPrice());
                            }
                        }
                        details.add(rule);
                    }
                    submitModelRules.setDetails(details);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("submitModelRules", submitModelRules);
                    // The model is sent on carrying the estimated price in place of its original
                    // maximum.
                    mobileModel.setMaxPrice(currentMoney);
                    bundle.putSerializable("mobileModel", mobileModel);
                    intent.putExtras(bundle);
                    intent.putExtra("isQuestionDetail", true);
                    intent.putExtra("isRecycle", true);
                    startActivityForResult(intent, 1001);
                } else {
                    ToastUtil.show("请选择完整信息");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1001 is forwarded, together with its data intent, and
        // it closes this screen too.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    public class MyAdapter extends BaseQuickAdapter<ModelRule, BaseViewHolder> {
        ItemAdapter itemAdapter;

        public MyAdapter(@Nullable List<ModelRule> data) {
            super(R.layout.item_choose_phone_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ModelRule item) {
            // Each rule row holds a nested list of its options, and a new ItemAdapter is built for
            // it on every bind.
            CardView cardView = helper.getView(R.id.cardView);
            RecyclerView recyclerView = helper.getView(R.id.rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(ChoosePhoneDetailActivity.this));
            itemAdapter = new ItemAdapter(item.getDetails());
            recyclerView.setAdapter(itemAdapter);
            itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // In the first pass the tapped row is position 0, since only that row shows
                    // its options. The tapped option is checked, and the rule moves from list to
                    // listFinal, so the next unanswered rule becomes position 0.
                    if (!isModifyState) {//第一次选择
                        list.get(helper.getAdapterPosition()).getDetails().get(position).setChecked(true);
                        listFinal.add(list.get(helper.getAdapterPosition()));
                        list.remove(helper.getAdapterPosition());
                        // After the last rule is answered, the adapter switches its data to
                        // listFinal. With six rules, for example, this happens on the sixth pick.
                        if (list.size() == 0) {//第一次选择结束
                            isModifyState = true;
                            setNewData(listFinal);
                        }
                        notifyDataSetChanged();
                    } else {//修改状态
                        // In modify state, all options of the row's rule are cleared before the
                        // tapped one is checked, which keeps one checked option per rule.
                        for (ModelRule.ModelRuleItem item : listFinal.get(helper.getAdapterPosition()).getDetails()) {
                            item.setChecked(false);
                        }
                        listFinal.get(helper.getAdapterPosition()).getDetails().get(position).setChecked(true);
                        notifyItemChanged(helper.getAdapterPosition());
                    }
                    calculatePrice();
                }
            });
            View view = helper.getView(R.id.view);
            TextView tvModify = helper.getView(R.id.tv_modify);
            RelativeLayout rl = helper.getView(R.id.rl);
            //未开始选择状态
            if (!isModifyState) {
                helper.setText(R.id.tv_title, item.getTitle());
                rl.setClickable(false);
                view.setVisibility(View.INVISIBLE);
                tvModify.setVisibility(View.GONE);
                // In the first pass only the first row, the current question, has a dark title and
                // its options card shown; later rows show just a grey title.
                helper.setTextColor(R.id.tv_title, helper.getAdapterPosition() == 0 ? Color.parseColor("#292929") : Color.parseColor("#7e7e7e"));
                cardView.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
            } else {//选择修改状态
                // The row title then shows the rule name followed by the checked option's title.
                String content = "";
                for (ModelRule.ModelRuleItem modelRuleItem : item.getDetails()) {
                    if (modelRuleItem.isChecked()) {
                        content = modelRuleItem.getTitle();
                    }
                }
                helper.setText(R.id.tv_title, item.getTitle() + "   " + content);
                // isOpen decides whether the options card is expanded. While it is open the header
                // can be tapped to collapse it and the modify link is hidden.
                cardView.setVisibility(item.isOpen() ? View.VISIBLE : View.GONE);
                helper.setTextColor(R.id.tv_title, Color.parseColor("#292929"));
                rl.setClickable(true);
                view.setVisibility(View.VISIBLE);
                tvModify.setVisibility(View.VISIBLE);
                rl.setClickable(item.isOpen());
                tvModify.setVisibility(item.isOpen() ? View.GONE : View.VISIBLE);
            }
            // Opening and closing set isOpen on the rule as well as on the views, so the state
            // survives a rebind.
            tvModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setOpen(true);
                    tvModify.setVisibility(View.GONE);
                    cardView.setVisibility(View.VISIBLE);
                }
            });
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setOpen(false);
                    cardView.setVisibility(View.GONE);
                    tvModify.setVisibility(View.VISIBLE);
                }
            });

        }

    }

    public class ItemAdapter extends BaseQuickAdapter<ModelRule.ModelRuleItem, BaseViewHolder> {
        public ItemAdapter(@Nullable List<ModelRule.ModelRuleItem> data) {
            super(R.layout.item_standard, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ModelRule.ModelRuleItem item) {
            helper.setText(R.id.tv, item.getTitle());
            // Checked options are drawn in red text with a red outline, and the others in dark
            // text with a dark outline.
            helper.setTextColor(R.id.tv, item.isChecked() ? Color.parseColor("#ff5858") : Color.parseColor("#292929"));
            helper.setBackgroundRes(R.id.tv, item.isChecked() ? R.drawable.red_storke : R.drawable.black_storke);

        }
    }

    private void calculatePrice() {
        // Each rule in listFinal subtracts the price of its checked option. For example, maxPrice
        // 5000 with checked options priced 300 and 0 gives 4700.
        double totalMoney = maxPrice;
        if (listFinal.size() > 0) {
            for (ModelRule modelRule : listFinal) {
                for (ModelRule.ModelRuleItem modelRuleItem : modelRule.getDetails()) {
                    if (modelRuleItem.isChecked()) {
                        totalMoney = totalMoney - modelRuleItem.getPrice();
                    }
                }
            }
        }
        currentMoney = totalMoney;
        tvTotalMoney.setText("¥" + MyApplication.getInstance().getDf().format(totalMoney));

    }

    private void getData() {
        Map<String, String> map = new HashMap<>();

        // Depends on an area already being stored in MyApplication, as ChooseLocationActivity
        // does. The area id and the model id form the JSON data part.
        map.put("areaId", MyApplication.getInstance().getArea().getId());
        map.put("mobileModelId", mobileModel.getId());
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBody.create(MediaType.parse("text/plain"), "com.mouse.fly.recover.model.rule.list"));
        param.put("data", RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.ObjectToJson(map)));

        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getHotRecycleModelRules(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<List<ModelRule>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<ModelRule>> resultResponse) {
                        // The response list replaces list and becomes the adapter's data. If it is
                        // empty, no adapter is set and nothing is shown.
                        list = resultResponse.getData();
                        if (list.size() > 0) {
                            rv.setLayoutManager(new LinearLayoutManager(ChoosePhoneDetailActivity.this));
                            adapter = new MyAdapter(list);
                            rv.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}
