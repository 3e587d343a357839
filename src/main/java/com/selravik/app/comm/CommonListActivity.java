/*
 * Base screen for a refreshable list. It plugs a state layout with content, empty, error and
 * loading views into the title base class. On initView it binds the refresh layout and the
 * RecyclerView, then hands list setup to subclasses through setupList. The retry button on the
 * error view calls loadData again.
 */
package com.selravik.app.comm;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selravik.app.R;
import com.selravik.commonlib.view.EmptyView;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 公共列表页面Activity
 */
public abstract class CommonListActivity extends CommonTitleAppActivity {

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initStateLayout() {
        // Because stateLayoutManager is set here, the parent class adds its root layout instead of
        // inflating getLayoutId directly.
        stateLayoutManager = new StateLayoutManager.Builder(this)
                .contentView(getLayoutId())
                .emptyDataView(R.layout.activity_empty_content)
                .emptyDataIconImageId(R.id.noIcon)
                .emptyDataTextTipId(R.id.noDataTips1)
                .errorView(R.layout.activity_error)
                .errorIconImageId(R.id.errorIcon)
                .errorTextTipId(R.id.errorDataTips1)
                .errorOnClickId(R.id.errorRetryBtn)
                .loadingView(R.layout.activity_loading)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        loadData();
                    }
                })
                .build();
    }

    @Override
    public void initView() {
        // bindViews runs first, so recyclerView and refreshLayout are assigned before setupList is
        // called.
        bindViews();
        setupList();
    }

    /**
     * When btnTips is null or empty the button is left untouched, so any text, visibility and
     * listener set by an earlier call remain.
     */
    public void showEmptyState(int noResId, String noTips, String btnTips, View.OnClickListener listener) {
        stateLayoutManager.showEmptyData(noResId, noTips);
        EmptyView emptyView = (EmptyView) findViewById(R.id.emptyView);
        if (btnTips != null && !btnTips.isEmpty()) {
            emptyView.setClickText(btnTips);
            emptyView.setClickVisible(true);
            emptyView.setOnButtonClickListener(listener);
        }

    }


    public void bindViews() {
        refreshLayout = findViewById(R.id.commonSR);
        recyclerView = findViewById(R.id.commonRV);
    }

    public abstract void setupList();
}
