package com.obdato.xwlibrary.view.citypicker.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件（城市选择）
 */
public class WheelView extends View {

    /**
     * Only the standard constructors. The attribute ones let it be inflated from XML.
     */
    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
