package com.selravik.home.vlayout.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * DelegateAdapter of a floor page that asks for the next page before the user reaches the end:
 * once a position within the last {@code preLoadNumber} items is bound while preloading is idle,
 * the pre-load listener is called. A footer card (a loading spinner) follows the floors.
 * preloadState: 0 idle, 1 a preload is running.
 */
public class PreLoadDelegateAdapter extends DelegateAdapter {

    public interface OnPreLoadListener {
        void onPreLoad();
    }

    private int preLoadNumber = 1;
    private boolean preLoadEnabled = false;
    private boolean noMore = false;
    private int preloadState = 0;
    private OnPreLoadListener onPreLoadListener;
    private RecyclerView recyclerView;
    private View footerView;
    private DelegateAdapter.Adapter footerAdapter;
    private int footerVisibility = View.INVISIBLE;

    public PreLoadDelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        super(layoutManager, hasConsistItemType);
    }

    public void setPreLoadNumber(int preLoadNumber) {
        this.preLoadNumber = preLoadNumber;
    }

    public void setPreLoadEnabled(boolean preLoadEnabled) {
        this.preLoadEnabled = preLoadEnabled;
    }

    public void setOnPreLoadListener(OnPreLoadListener onPreLoadListener) {
        this.onPreLoadListener = onPreLoadListener;
    }

    public int getPreloadState() {
        return preloadState;
    }

    public void setPreloadState(int preloadState) {
        this.preloadState = preloadState;
    }

    /**
     * The footer card is built for the list's context, so it exists once the list is known.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        FrameLayout footer = new FrameLayout(recyclerView.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(recyclerView.getContext());
        int size = (int) (24 * recyclerView.getResources().getDisplayMetrics().density);
        int padding = size / 2;
        footer.setPadding(0, padding, 0, padding);
        footer.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        footer.setVisibility(footerVisibility);
        footerView = footer;
        footerAdapter = DelegateAdapter.simpleAdapter(footer, new SingleLayoutHelper());
    }

    /**
     * The footer card, if any, is kept after the given adapters.
     */
    @Override
    public void setAdapters(List<Adapter> adapters) {
        if (footerAdapter == null || adapters == null) {
            super.setAdapters(adapters);
            return;
        }
        List<Adapter> all = new ArrayList<>(adapters);
        all.remove(footerAdapter);
        all.add(footerAdapter);
        super.setAdapters(all);
    }

    public void setFooterVisibility(int visibility) {
        footerVisibility = visibility;
        if (footerView != null) {
            footerView.setVisibility(visibility);
        }
    }

    /**
     * Preloading may start again: the end has not been reached and nothing is running.
     */
    public void enablePreload() {
        noMore = false;
        preloadState = 0;
    }

    public boolean canPreload() {
        return preLoadEnabled && !noMore && preloadState == 0;
    }

    /**
     * A page request has ended; a further preload may start.
     */
    public void finishLoad(boolean success) {
        preloadState = 0;
    }

    /**
     * The last page has arrived: no further preload and no loading footer.
     */
    public void noMoreData() {
        noMore = true;
        preloadState = 0;
        setFooterVisibility(View.INVISIBLE);
    }

    /**
     * vlayout finds the sub-adapter of a recycled, attached or detached holder by its position,
     * which is stale while the floors change; the footer's plain holder then reaches a floor
     * adapter that casts it. The footer card has no callbacks of its own.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.itemView != footerView) {
            super.onViewRecycled(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder.itemView != footerView) {
            super.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder.itemView != footerView) {
            super.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        checkPreLoad(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        checkPreLoad(position);
    }

    private void checkPreLoad(int position) {
        if (!preLoadEnabled || noMore || preloadState != 0 || onPreLoadListener == null) {
            return;
        }
        if (position < getItemCount() - preLoadNumber) {
            return;
        }
        // Posted so the listener never changes the adapter while the list is laying out.
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (onPreLoadListener != null) {
                        onPreLoadListener.onPreLoad();
                    }
                }
            });
        } else {
            onPreLoadListener.onPreLoad();
        }
    }
}
