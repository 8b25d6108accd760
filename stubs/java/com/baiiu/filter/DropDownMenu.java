// Stand-in for the app's fork of baiiu DropDownMenu (com.baiiu.filter, not served): only the members the app calls.
package com.baiiu.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.util.UIUtil;

/**
 * 顶部一排菜单标题，下面是 XML 里的内容布局；点标题在内容上面弹出该菜单的筛选布局
 */
public class DropDownMenu extends LinearLayout {

    private final LinearLayout tabLayout;
    private final FrameLayout containerView;
    private final FrameLayout frameLayoutContainer;
    private MenuAdapter menuAdapter;
    private int currentPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setBackgroundColor(Color.WHITE);
        containerView = new FrameLayout(context);
        frameLayoutContainer = new FrameLayout(context);
        frameLayoutContainer.setBackgroundColor(0x88000000);
        frameLayoutContainer.setVisibility(GONE);
        frameLayoutContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View contentView = getChildAt(0);
        removeAllViews();
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dp(getContext(), 44)));
        addView(containerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (contentView != null) {
            containerView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        containerView.addView(frameLayoutContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        this.menuAdapter = adapter;
        close();
        tabLayout.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setText(adapter.getMenuTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentPosition == position) {
                        close();
                    } else {
                        show(position);
                    }
                }
            });
            tabLayout.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    private void show(int position) {
        currentPosition = position;
        frameLayoutContainer.removeAllViews();
        View view = menuAdapter.getView(position, frameLayoutContainer);
        if (view != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = menuAdapter.getBottomMargin(position);
            view.setClickable(true);
            frameLayoutContainer.addView(view, params);
        }
        frameLayoutContainer.setVisibility(VISIBLE);
        updateTabs();
    }

    public void close() {
        currentPosition = -1;
        frameLayoutContainer.setVisibility(GONE);
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((TextView) tabLayout.getChildAt(i)).setTextColor(Color.parseColor(i == currentPosition ? "#ff5858" : "#292929"));
        }
    }
}
