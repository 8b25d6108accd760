/*
 * Reports a clicked list row by its position and its BaseViewHolder.
 */
package com.pellevo.flymouse.base.interfaces;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public interface OnMyItemClickListener {

    void onItemClick(int position, BaseViewHolder holder);
}
