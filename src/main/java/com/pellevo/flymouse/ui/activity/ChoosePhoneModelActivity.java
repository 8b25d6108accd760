package com.pellevo.flymouse.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.Brand;
import com.pellevo.flymouse.bean.MobileModel;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.util.ImageUrlUtil;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//选择手机型号：左边品牌，右边该品牌的机型
public class ChoosePhoneModelActivity extends AppActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_brand)
    RecyclerView rvBrand;
    @BindView(R.id.rv_model)
    RecyclerView rvModel;

    /**
     * These list objects are handed to the adapters once and always refilled in place, never
     * replaced.
     */
    List<Brand> brandList = new ArrayList<>();
    List<MobileModel> modelList = new ArrayList<>();
    BrandAdapter brandAdapter;
    ModelAdapter modelAdapter;
    /**
     * Brand whose models are shown. BrandAdapter compares items to it by reference to color the
     * name.
     */
    Brand currentBrand;
    boolean isRecycle;//回收：选完机型后去估价下单；否则只选择机型并返回
    Subscription subscription;

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_phone_model;
    }

    @Override
    protected void init() {
        tvTitle.setText("选择机型");
        // Defaults to false, so callers that omit the extra get the pick-and-return flow.
        isRecycle = getIntent().getBooleanExtra("isRecycle", false);

        rvBrand.setLayoutManager(new LinearLayoutManager(this));
        brandAdapter = new BrandAdapter(brandList);
        rvBrand.setAdapter(brandAdapter);
        brandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showModels(brandList.get(position));
            }
        });

        // Models are shown three per row.
        rvModel.setLayoutManager(new GridLayoutManager(this, 3));
        modelAdapter = new ModelAdapter(modelList);
        rvModel.setAdapter(modelAdapter);
        modelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                chooseModel(modelList.get(position));
            }
        });

        // Once this returns, the first brand's models are shown automatically.
        getBrands();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a late response from touching the adapters of a finished screen.
        subscription.unsubscribe();
    }

    // 显示品牌下的机型
    private void showModels(Brand brand) {
        // Set before notifying, so BrandAdapter redraws the highlight for the new brand.
        currentBrand = brand;
        brandAdapter.notifyDataSetChanged();
        // Clear and refill the list the adapter already holds, then hand it back to the adapter.
        modelList.clear();
        modelList.addAll(brand.getMobileModels());
        modelAdapter.setNewData(modelList);
    }

    /**
     * The recycle flow opens the detail screen with request code 1001 and waits. Otherwise the
     * model goes straight back to the caller as the mobileModel extra.
     */
    private void chooseModel(MobileModel mobileModel) {
        Bundle bundle = new Bundle();
        // Works because MobileModel is Serializable through MainBaseBean.
        bundle.putSerializable("mobileModel", mobileModel);
        if (isRecycle) {
            Intent intent = new Intent(this, ChoosePhoneDetailActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1001);
        } else {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // 回收下单完成后，把结果交回给打开本页的界面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the detail screen (1001) is passed up. Cancelling there
        // leaves this screen open to pick again.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    // 获取品牌及机型
    private void getBrands() {
        // The request runs on a new thread; results are handled on the main thread because they
        // update adapters.
        subscription = RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getBrands(RequestBodyUtil.constructParam("com.mouse.fly.brand.list", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<List<Brand>>>(new OnHttpCallBack<ResultResponse<List<Brand>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<Brand>> resultResponse) {
                        brandList.clear();
                        brandList.addAll(resultResponse.getData());
                        brandAdapter.setNewData(brandList);
                        // The first brand is auto-selected so the model grid is filled. With no
                        // brands, both lists stay empty.
                        if (brandList.size() > 0) {
                            showModels(brandList.get(0));
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Inner class so it can read currentBrand and the activity's resources.
     */
    public class BrandAdapter extends BaseQuickAdapter<Brand, BaseViewHolder> {

        public BrandAdapter(@Nullable List<Brand> data) {
            super(R.layout.item_brand, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Brand item) {
            TextView tvName = helper.getView(R.id.tv_name);
            tvName.setText(item.getName());
            // Reference comparison: only the exact Brand instance from brandList gets the checked
            // color.
            tvName.setTextColor(getResources().getColor(item == currentBrand ? R.color.main_text_checked : R.color.main_text_normal));
        }
    }

    public class ModelAdapter extends BaseQuickAdapter<MobileModel, BaseViewHolder> {

        public ModelAdapter(@Nullable List<MobileModel> data) {
            super(R.layout.item_phone_model, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MobileModel item) {
            helper.setText(R.id.tv_name, item.getName());
            // The icon path is relative; ImageUrlUtil turns it into a full URL for Glide.
            Glide.with(mContext).load(ImageUrlUtil.getImgUrl(item.getIconImg())).into((ImageView) helper.getView(R.id.iv));
        }
    }
}
