package com.obdato.xwlibrary.view.about_recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    /**
     * space is in pixels. Outer edges get only half of it, and an odd value loses a pixel, e.g. 5
     * gives 2 per side.
     */
    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 每个条目四周各留一半间距，相邻条目之间即为 space
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.top = space / 2;
        outRect.bottom = space / 2;
    }
}
