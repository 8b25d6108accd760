// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served): only the members the app calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
