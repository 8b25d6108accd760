/*
 * Asked for each tag position whether that tag starts out selected.
 */
package com.obdato.xwlibrary.view.flowtaglayout;

public interface OnInitSelectedPosition {
    /**
     * 是否哪些需要选中
     */
    boolean isSelectedPosition(int position);
}
