// Stand-in for the app's fork of baiiu DropDownMenu (com.baiiu.filter, not served): only the members the app calls.
package com.baiiu.filter.interfaces;

public interface OnFilterDoneListener {
    void onFilterDone(int parentPosition, int position, String title);
}
