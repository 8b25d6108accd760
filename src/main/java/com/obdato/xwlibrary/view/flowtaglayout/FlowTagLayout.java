package com.obdato.xwlibrary.view.flowtaglayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签布局：子 view 一行放不下时自动换行
 */
public class FlowTagLayout extends ViewGroup {

    // 不可选中
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    // 单选
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    // 多选
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    private ListAdapter mAdapter;
    private DataSetObserver mDataSetObserver;
    private OnTagClickListener mOnTagClickListener;
    private OnTagSelectListener mOnTagSelectListener;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Width left for tags, e.g. 360 wide with 16 padding on each side leaves 328.
        int maxLineWidth = widthSize - getPaddingLeft() - getPaddingRight();

        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space, and onLayout skips them the same way.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full spec, with no width counted as used.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 puts a child wider than the line on a line of its own, with no empty
            // line before it. E.g. with 328 free, tags of 120, 120 and 120 fill 240, then the
            // third wraps.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                // 换行
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // Closes the last line, which the loop never closes.
        width = Math.max(width, lineWidth);
        height += lineHeight;

        // EXACTLY keeps the given size. Otherwise the content plus padding is used.
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? widthSize : width + getPaddingLeft() + getPaddingRight(),
                heightMode == MeasureSpec.EXACTLY ? heightSize : height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap rule and widths as onMeasure, so children land where they were
        // measured.
        int maxLineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                // 换行
                top += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            // Margins are counted inside the line width, so only the leading margin offsets the
            // child.
            int cl = left + lineWidth + lp.leftMargin;
            int ct = top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * These overrides give every child MarginLayoutParams, so the casts in measure and layout
     * hold.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * 设置选中模式 0 不可选 1 单选 2 多选
     */
    public void setTagCheckedMode(int tagMode) {
        // Does not rebuild the tags. The mode applies only to later reloads and clicks, so set it
        // before setAdapter for the initial selection to apply.
        this.mTagCheckMode = tagMode;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.mOnTagSelectListener = onTagSelectListener;
    }

    /**
     * 设置适配器，数据变化时重新生成标签
     */
    public void setAdapter(ListAdapter adapter) {
        // Drops the observer on the old adapter, so its changes no longer rebuild this layout.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    reloadData();
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Also runs with a null adapter, which just clears the tags.
        reloadData();
    }

    /**
     * 根据适配器重新生成所有标签
     */
    private void reloadData() {
        // Rebuilding from scratch keeps each child index equal to its adapter position, which
        // getSelectedList relies on.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        boolean hasSelected = false;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so every reload creates fresh views.
            final View childView = mAdapter.getView(i, null, this);
            addView(childView);
            // 初始选中
            if (mAdapter instanceof OnInitSelectedPosition && mTagCheckMode != FLOW_TAG_CHECKED_NONE) {
                boolean selected = ((OnInitSelectedPosition) mAdapter).isSelectedPosition(i);
                if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
                    // 单选只选中第一个
                    selected = selected && !hasSelected;
                    hasSelected = hasSelected || selected;
                }
                childView.setSelected(selected);
            }
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        // The click listener fires in every mode, before any selection change.
                        mOnTagClickListener.onItemClick(FlowTagLayout.this, childView, position);
                    }
                    if (mTagCheckMode == FLOW_TAG_CHECKED_NONE) {
                        return;
                    }
                    boolean selected = !childView.isSelected();
                    // In single mode a click on the selected tag only clears it, so no tag may end
                    // up selected.
                    if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE && selected) {
                        // 单选：取消其它标签
                        for (int j = 0; j < getChildCount(); j++) {
                            getChildAt(j).setSelected(false);
                        }
                    }
                    childView.setSelected(selected);
                    if (mOnTagSelectListener != null) {
                        // Reports child indexes, which match adapter positions because reloadData
                        // adds one view per item in order.
                        mOnTagSelectListener.onItemSelect(FlowTagLayout.this, getSelectedList());
                    }
                }
            });
        }
    }

    /**
     * 选中的标签位置
     */
    private List<Integer> getSelectedList() {
        List<Integer> selectedList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selectedList.add(i);
            }
        }
        return selectedList;
    }
}
