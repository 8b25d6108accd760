package com.pellevo.flymouse.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class AppFragment extends Fragment {

    protected Activity mActivity;

    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set again in onCreateView. Both read getActivity, not the passed context.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(initLayout(), container, false);
        unbinder = ButterKnife.bind(this, view);
        mActivity = getActivity();
        initView(view, savedInstanceState);
        // Tied to the view lifecycle: registered here and unregistered in onDestroyView, so a
        // fragment whose view is rebuilt registers again.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * 布局id
     */
    protected abstract int initLayout();

    /**
     * 初始化(控件已绑定)
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * 是否注册 EventBus, 需要接收事件的子类返回 true
     */
    protected boolean useEventBus() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views with the view, while the fragment itself may live on.
        unbinder.unbind();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
