// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served): only the members the app calls, no animation.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 下拉到顶松手刷新，上拉到底松手加载更多
 */
public class TwinklingRefreshLayout extends RelativeLayout {

    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private final int touchSlop;
    private final int triggerDistance;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        this.listener = refreshListener;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void startRefresh() {
        if (enableRefresh && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        if (enableLoadmore && !loadingMore && listener != null) {
            loadingMore = true;
            listener.onLoadMore(this);
        }
    }

    /**
     * Only clears the flag so the next pull can fire; the library also animates the header back.
     */
    public void finishRefreshing() {
        refreshing = false;
    }

    public void finishLoadmore() {
        loadingMore = false;
    }

    private boolean canPull(float dy) {
        View child = getChildAt(0);
        if (child == null) {
            return false;
        }
        if (dy > touchSlop) {
            return enableRefresh && !child.canScrollVertically(-1);
        }
        if (dy < -touchSlop) {
            return enableLoadmore && !child.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return canPull(ev.getY() - downY);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                if (dy > triggerDistance) {
                    startRefresh();
                } else if (dy < -triggerDistance) {
                    startLoadMore();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
