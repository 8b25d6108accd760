package com.pellevo.flymouse.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.Config;
import com.pellevo.flymouse.bean.DetailConfig;
import com.pellevo.flymouse.bean.ImageBean;
import com.pellevo.flymouse.bean.ProductDetailResponse;
import com.pellevo.flymouse.ui.adapter.ProductTypeAdapter;
import com.pellevo.flymouse.util.ImageUrlUtil;

import java.util.List;

public class ChooseProductTypePopwindow extends PopupWindow {

    private Button btnConfirm;
    private RecyclerView recyclerView;
    List<Config> configList;
    ProductTypeAdapter adapter;

    private View mMenuView;

    @SuppressWarnings("deprecation")
    public ChooseProductTypePopwindow(final Activity context, ProductDetailResponse data) {
        super(context);
        configList = data.getConfig();
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popwindow_choose_product_type, null);
        ImageView iv_product = (ImageView) mMenuView.findViewById(R.id.iv_product);
        TextView tv_price = (TextView) mMenuView.findViewById(R.id.tv_price);
        if (data.getGoods().getImgs().size() > 0)
            Glide.with(context).load(ImageUrlUtil.getImgUrl((ImageBean) data.getGoods().getImgs().get(0))).into(iv_product);
        tv_price.setText("¥" + MyApplication.getInstance().getDf().format(((DetailConfig) data.getGoods().getDetail().get(0)).getPrice()));

        btnConfirm = (Button) mMenuView.findViewById(R.id.btn_confirm);

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = (RecyclerView) mMenuView.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // 末尾追加购买数量一栏（viewType 为 1）
        if (configList.get(configList.size() - 1).getViewType() != 1) {
            Config config = new Config();
            config.setTitle("购买数量");
            config.setViewType(1);
            configList.add(config);
        }

        adapter = new ProductTypeAdapter(configList, new OnConfigChangeListener() {
            @Override
            public void onConfigChange() {

            }
        });
        recyclerView.setAdapter(adapter);

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    public interface OnConfigChangeListener {
        void onConfigChange();
    }
}
