/*
 * A base view holder that records the position and data of the current bind, hides the item when
 * the data is null, and reports clicks to listeners with that position and data. VBaseAdapter
 * calls setOnItemClickListener, setChildClickListener and bindData on each bind. Subclasses render
 * in onBindData, look views up through the findView cache, and register clickable children with
 * bindChildClick.
 */
package com.selravik.home.vlayout.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class VBaseHolder<W> extends RecyclerView.ViewHolder {
    public int position;
    public W data;
    public Context context;
    public Context mContext;
    public View itemView;
    public OnItemChildClickListener childClickListener;
    public View.OnClickListener clickListener;
    public SparseArray<View> views = new SparseArray();

    public VBaseHolder(Context context, View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        this.mContext = context;
        // The untagged view tag holds the holder itself. The adapter's keyed tags use setTag(int,
        // Object), which is separate and does not overwrite it.
        this.itemView.setTag(this);
        // init runs inside the constructor, before any subclass field initializers, so those
        // fields are not yet set when it runs.
        init();
    }

    public void init() {
    }

    public abstract void onBindData(int position, W data);

    public void bindData(int position, W data) {
        this.data = data;
        this.position = position;
        // Null data hides the item with GONE and skips onBindData. The VdsAgent calls report each
        // visibility change to the GrowingIO agent.
        if (data != null) {
            itemView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(itemView, View.VISIBLE);
            this.onBindData(position, data);
        } else {
            itemView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(itemView, View.GONE);
        }
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        // A null listener leaves any click listener set earlier on itemView in place.
        if (mItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // position and data are read when the click happens, so the click reports the
                    // latest bind.
                    mItemClickListener.onItemClick(itemView, position, data);
                }
            });
        }
    }

    public void setChildClickListener(OnItemChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void onRecycle() {

    }

    public void onDetach() {

    }

    public <T extends View> T findView(@IdRes int id) {
        // A lookup that found nothing is stored as null and is searched again on the next call.
        View view = views.get(id);
        if (view == null && itemView != null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public VBaseHolder bindClick(View view) {
        if (view != null) {
            // One listener is shared by all bound child views. It checks childClickListener at
            // click time, so a listener set after binding still receives clicks.
            if (clickListener == null) {
                clickListener = new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (childClickListener != null) {
                            childClickListener.onItemChildClick(v, position, data);
                        }
                    }
                };
            }
            view.setOnClickListener(clickListener);
        }
        return this;
    }


    /**
     * Returns this so several child ids can be chained.
     */
    public VBaseHolder bindChildClick(@IdRes int rid) {
        View view = findView(rid);
        return bindClick(view);
    }
}
