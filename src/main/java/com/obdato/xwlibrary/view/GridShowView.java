package com.obdato.xwlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部内容的 GridView（嵌套在滑动控件里使用）
 */
public class GridShowView extends GridView {

    public GridShowView(Context context) {
        super(context);
    }

    public GridShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so >> 2 gives the largest size. AT_MOST
        // with it measures every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
