/*
 * Receives the FlowTagLayout and the positions of its currently selected tags.
 */
package com.obdato.xwlibrary.view.flowtaglayout;

import java.util.List;

public interface OnTagSelectListener {
    /**
     * tag item的选中回调
     *
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
