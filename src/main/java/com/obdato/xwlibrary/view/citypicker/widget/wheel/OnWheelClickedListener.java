package com.obdato.xwlibrary.view.citypicker.widget.wheel;

/**
 * Wheel item click listener interface
 */
public interface OnWheelClickedListener {

    /**
     * Callback method to be invoked when wheel item clicked
     *
     * @param wheel     the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
