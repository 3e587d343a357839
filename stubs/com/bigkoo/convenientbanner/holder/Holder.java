// Stand-in for ConvenientBanner 2.x (com.bigkoo.convenientbanner), not served by any registry: only what this app calls.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One banner page. The constructor hands the inflated page view to {@link #initView(View)};
 * {@link #updateUI(Object)} binds the page's data item.
 */
public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
