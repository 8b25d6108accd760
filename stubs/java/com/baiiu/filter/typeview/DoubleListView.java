// Stand-in for the app's fork of baiiu DropDownMenu (com.baiiu.filter, not served): only the members the app calls.
package com.baiiu.filter.typeview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baiiu.filter.adapter.SimpleObjectAdapter;
import com.baiiu.filter.adapter.SimpleTextAdapter;

import java.util.List;

/**
 * 左边分类，右边分类下的条目
 */
public class DoubleListView<L, R> extends LinearLayout {

    private final ListView lvLeft;
    private final ListView lvRight;
    private SimpleTextAdapter<L> mLeftAdapter;
    private SimpleObjectAdapter<R> mRightAdapter;
    private OnLeftItemClickListener<L, R> mOnLeftItemClickListener;
    private OnRightItemClickListener<L, R> mOnRightItemClickListener;
    private int mLeftLastCheckedPosition = -1;

    public interface OnLeftItemClickListener<L, R> {
        List<R> provideRightList(L item, int position);
    }

    public interface OnRightItemClickListener<L, R> {
        void onRightItemClick(int position, L item, R child);
    }

    public DoubleListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        lvLeft = new ListView(context);
        lvLeft.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addView(lvLeft, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        lvRight = new ListView(context);
        lvRight.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addView(lvRight, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));

        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLeftLastCheckedPosition = position;
                if (mOnLeftItemClickListener != null) {
                    setRightList(mOnLeftItemClickListener.provideRightList(mLeftAdapter.getItem(position), position), -1);
                }
            }
        });
        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnRightItemClickListener != null) {
                    mOnRightItemClickListener.onRightItemClick(position, mLeftAdapter.getItem(mLeftLastCheckedPosition), mRightAdapter.getItem(position));
                }
            }
        });
    }

    public DoubleListView<L, R> leftAdapter(SimpleTextAdapter<L> leftAdapter) {
        mLeftAdapter = leftAdapter;
        lvLeft.setAdapter(leftAdapter);
        return this;
    }

    public DoubleListView<L, R> rightAdapter(SimpleObjectAdapter<R> rightAdapter) {
        mRightAdapter = rightAdapter;
        lvRight.setAdapter(rightAdapter);
        return this;
    }

    public DoubleListView<L, R> onLeftItemClickListener(OnLeftItemClickListener<L, R> onLeftItemClickListener) {
        mOnLeftItemClickListener = onLeftItemClickListener;
        return this;
    }

    public DoubleListView<L, R> onRightItemClickListener(OnRightItemClickListener<L, R> onRightItemClickListener) {
        mOnRightItemClickListener = onRightItemClickListener;
        return this;
    }

    public void setLeftList(List<L> list, int checkedPosition) {
        mLeftAdapter.setList(list);
        if (checkedPosition != -1) {
            mLeftLastCheckedPosition = checkedPosition;
            lvLeft.setItemChecked(checkedPosition, true);
        }
    }

    public void setRightList(List<R> list, int checkedPosition) {
        mRightAdapter.setList(list);
        lvRight.clearChoices();
        if (checkedPosition != -1) {
            lvRight.setItemChecked(checkedPosition, true);
        }
    }

    public ListView getLeftListView() {
        return lvLeft;
    }
}
