package com.pellevo.flymouse.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.ChildConfig;
import com.pellevo.flymouse.bean.Config;
import com.pellevo.flymouse.bean.DetailConfig;
import com.pellevo.flymouse.bean.ProductDetailResponse;
import com.pellevo.flymouse.ui.adapter.ProductTypeAdapter;
import com.pellevo.flymouse.util.ImageUrlUtil;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

//选择商品规格和购买数量（底部弹出样式），返回选中的规格
public class ChooseProductTypeActivity extends AppActivity {

    /**
     * Bottom sheet for picking a spec per group plus a quantity. The edited ProductDetailResponse
     * is returned under the same extra key it arrived with.
     */
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.iv_product)
    ImageView iv_product;
    @BindView(R.id.tv_price)
    TextView tv_price;
    ProductDetailResponse data;
    List<Config> configList;
    ProductTypeAdapter adapter;

    private View mMenuView;

    @Override
    protected int initLayout() {
        return R.layout.popwindow_choose_product_type;
    }

    @Override
    protected void init() {
        // The sheet reads and changes this object, then sends it back in confirm().
        data = (ProductDetailResponse) getIntent().getSerializableExtra("productDetailResponse");
        configList = data.getConfig();
        mMenuView = findViewById(android.R.id.content);
        // With no images, the image view is left as the layout set it.
        if (data.getGoods().getImgs().size() > 0)
            Glide.with(this).load(ImageUrlUtil.getImgUrl(data.getGoods().getImgs().get(0))).into(iv_product);
        // Runs before any option is picked, so a price only appears if some detail already matches
        // the preset checks.
        showPrice();

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 末尾追加购买数量一栏（viewType 为 1）
        if (configList.size() == 0 || configList.get(configList.size() - 1).getViewType() != 1) {
            Config config = new Config();
            config.setTitle("购买数量");
            config.setViewType(1);
            configList.add(config);
        }

        adapter = new ProductTypeAdapter(configList, new OnConfigChangeListener() {
            @Override
            public void onConfigChange() {
                showPrice();
            }
        });
        recyclerView.setAdapter(adapter);

        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置窗体的背景
        getWindow().setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A tap closes the sheet when it lands above the top of pop_layout, which is the
                // dimmed area.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Only the finger-up event closes the sheet, so a drag that starts outside does
                // not close it on touch-down.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        finish();
                    }
                }
                // Every touch on the content view is consumed, whether or not it closes the sheet.
                return true;
            }
        });

    }

    // 找出与各组已选规格一致的商品明细
    private DetailConfig getCheckedDetail() {
        List<String> checkedIds = new ArrayList<>();
        for (Config config : configList) {
            // Only viewType 0 groups hold spec options. The quantity row (viewType 1) is skipped.
            if (config.getViewType() == 0) {
                for (ChildConfig child : config.getChild()) {
                    if (child.isChecked()) {
                        checkedIds.add(child.getId());
                    }
                }
            }
        }
        for (DetailConfig detailConfig : data.getGoods().getDetail()) {
            boolean isMatch = true;
            // A detail matches when every spec id it lists is among the checked ids. A detail with
            // an empty spec list matches any selection. The first match in list order wins.
            for (ChildConfig child : detailConfig.getConfig()) {
                if (!checkedIds.contains(child.getId())) {
                    isMatch = false;
                }
            }
            if (isMatch) {
                return detailConfig;
            }
        }
        return null;
    }

    private void showPrice() {
        DetailConfig detailConfig = getCheckedDetail();
        // With no matching detail, the previous price stays on screen.
        if (detailConfig != null) {
            tv_price.setText("¥" + MyApplication.getInstance().getDf().format(detailConfig.getPrice()));
        }
    }

    // 确定：只勾选所选规格对应的商品明细，带回购买数量
    private void confirm() {
        DetailConfig checkedDetail = getCheckedDetail();
        if (checkedDetail == null) {
            ToastUtil.show("请选择商品规格");
            return;
        }
        for (DetailConfig detailConfig : data.getGoods().getDetail()) {
            // Compared by reference, so exactly one detail ends up checked and all the others are
            // cleared.
            detailConfig.setChecked(detailConfig == checkedDetail);
        }
        // Quantity comes from the adapter, not from configList.
        data.getGoods().setBuyCount(adapter.currentCount);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("productDetailResponse", data);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    public interface OnConfigChangeListener {
        void onConfigChange();
    }
}
