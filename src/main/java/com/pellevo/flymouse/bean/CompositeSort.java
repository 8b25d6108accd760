/*
 * Holds only a checked flag, which starts false and is set through setChecked.
 */
package com.pellevo.flymouse.bean;

public class CompositeSort {
    //是否选中
    boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
