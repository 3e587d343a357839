// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), not served by any registry: only what this app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/** An item whose sub-items an adapter can show below it. */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Nesting level; top-level items are 0. */
    int getLevel();
}
