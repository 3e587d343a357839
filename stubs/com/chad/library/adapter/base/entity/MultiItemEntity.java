// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), not served by any registry: only what this app calls.
package com.chad.library.adapter.base.entity;

/** An item that tells a multi-type adapter which view type it is. */
public interface MultiItemEntity {
    int getItemType();
}
