package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x, written from this app's calls: an item of a
 * {@code BaseMultiItemQuickAdapter}, whose item type is the row's view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
