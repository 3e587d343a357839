// Stand-in for YCStateLayout (com.ns.yc.ycstatelib), not served by any registry: only what this app calls.
package com.ns.yc.ycstatelib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Swaps one of several state views (content, loading, empty data, error) into a
 * root FrameLayout. The content view is inflated at build time and shown first; the others are
 * inflated the first time they are shown.
 */
public class StateLayoutManager {

    private final Context context;
    private final int contentLayoutResId;
    private final int loadingLayoutResId;
    private final int emptyDataLayoutResId;
    private final int errorLayoutResId;
    private final int emptyDataIconImageId;
    private final int emptyDataTextTipId;
    private final int errorIconImageId;
    private final int errorTextTipId;
    private final int errorOnClickId;
    private final OnRetryListener onRetryListener;

    private final FrameLayout rootFrameLayout;
    private View contentView;
    private View loadingView;
    private View emptyDataView;
    private View errorView;

    private StateLayoutManager(Builder builder) {
        this.context = builder.context;
        this.contentLayoutResId = builder.contentLayoutResId;
        this.loadingLayoutResId = builder.loadingLayoutResId;
        this.emptyDataLayoutResId = builder.emptyDataLayoutResId;
        this.errorLayoutResId = builder.errorLayoutResId;
        this.emptyDataIconImageId = builder.emptyDataIconImageId;
        this.emptyDataTextTipId = builder.emptyDataTextTipId;
        this.errorIconImageId = builder.errorIconImageId;
        this.errorTextTipId = builder.errorTextTipId;
        this.errorOnClickId = builder.errorOnClickId;
        this.onRetryListener = builder.onRetryListener;
        rootFrameLayout = new FrameLayout(context);
        rootFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (contentLayoutResId != 0) {
            contentView = inflate(contentLayoutResId);
        }
    }

    /** The root that holds every state view; add it to the page. */
    public View getRootLayout() {
        return rootFrameLayout;
    }

    private View inflate(int layoutResId) {
        View view = LayoutInflater.from(context).inflate(layoutResId, rootFrameLayout, false);
        rootFrameLayout.addView(view);
        return view;
    }

    private void showOnly(View shown) {
        for (int i = 0; i < rootFrameLayout.getChildCount(); i++) {
            View child = rootFrameLayout.getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }

    public void showContent() {
        if (contentView != null) {
            showOnly(contentView);
        }
    }

    public void showLoading() {
        if (loadingView == null && loadingLayoutResId != 0) {
            loadingView = inflate(loadingLayoutResId);
            loadingView.setClickable(true);
        }
        if (loadingView != null) {
            showOnly(loadingView);
        }
    }

    /** Hides the loading view; if nothing else is showing then, the content is shown. */
    public boolean goneLoading() {
        if (loadingView == null || loadingView.getVisibility() != View.VISIBLE) {
            return false;
        }
        loadingView.setVisibility(View.GONE);
        for (int i = 0; i < rootFrameLayout.getChildCount(); i++) {
            if (rootFrameLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /** Shows the empty view; a non-zero icon and a non-empty tip replace the layout's own. */
    public void showEmptyData(int iconImage, String textTip) {
        if (emptyDataView == null && emptyDataLayoutResId != 0) {
            emptyDataView = inflate(emptyDataLayoutResId);
        }
        if (emptyDataView != null) {
            setIconAndTip(emptyDataView, emptyDataIconImageId, iconImage, emptyDataTextTipId, textTip);
            showOnly(emptyDataView);
        }
    }

    public void showError() {
        showError(0, "");
    }

    /** Shows the error view; a non-zero icon and a non-empty tip replace the layout's own. */
    public void showError(int iconImage, String textTip) {
        if (errorView == null && errorLayoutResId != 0) {
            errorView = inflate(errorLayoutResId);
            bindRetry(errorView, errorOnClickId);
        }
        if (errorView != null) {
            setIconAndTip(errorView, errorIconImageId, iconImage, errorTextTipId, textTip);
            showOnly(errorView);
        }
    }

    private void bindRetry(View stateView, int clickId) {
        View target = clickId != 0 ? stateView.findViewById(clickId) : null;
        if (target == null) {
            target = stateView;
        }
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryListener != null) {
                    onRetryListener.onRetry();
                }
            }
        });
    }

    private static void setIconAndTip(View stateView, int iconId, int iconImage, int tipId, String textTip) {
        if (iconId != 0 && iconImage != 0) {
            View icon = stateView.findViewById(iconId);
            if (icon instanceof ImageView) {
                ((ImageView) icon).setImageResource(iconImage);
            }
        }
        if (tipId != 0 && textTip != null && !textTip.isEmpty()) {
            View tip = stateView.findViewById(tipId);
            if (tip instanceof TextView) {
                ((TextView) tip).setText(textTip);
            }
        }
    }

    /** Collects the layouts, view ids and listener of a StateLayoutManager. */
    public static final class Builder {
        private final Context context;
        private int contentLayoutResId;
        private int loadingLayoutResId;
        private int emptyDataLayoutResId;
        private int errorLayoutResId;
        private int emptyDataIconImageId;
        private int emptyDataTextTipId;
        private int errorIconImageId;
        private int errorTextTipId;
        private int errorOnClickId;
        private OnRetryListener onRetryListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder contentView(int layoutResId) {
            this.contentLayoutResId = layoutResId;
            return this;
        }

        public Builder loadingView(int layoutResId) {
            this.loadingLayoutResId = layoutResId;
            return this;
        }

        public Builder emptyDataView(int layoutResId) {
            this.emptyDataLayoutResId = layoutResId;
            return this;
        }

        public Builder errorView(int layoutResId) {
            this.errorLayoutResId = layoutResId;
            return this;
        }

        public Builder emptyDataIconImageId(int viewId) {
            this.emptyDataIconImageId = viewId;
            return this;
        }

        public Builder emptyDataTextTipId(int viewId) {
            this.emptyDataTextTipId = viewId;
            return this;
        }

        public Builder errorIconImageId(int viewId) {
            this.errorIconImageId = viewId;
            return this;
        }

        public Builder errorTextTipId(int viewId) {
            this.errorTextTipId = viewId;
            return this;
        }

        /** The view inside the error layout whose click retries; without it the whole error view does. */
        public Builder errorOnClickId(int viewId) {
            this.errorOnClickId = viewId;
            return this;
        }

        public Builder onRetryListener(OnRetryListener onRetryListener) {
            this.onRetryListener = onRetryListener;
            return this;
        }

        public StateLayoutManager build() {
            return new StateLayoutManager(this);
        }
    }
}
