/*
 * Base screen with a shared title bar above a content area. initContentView builds the frame,
 * wires the title's back action to finish and fills the content area. onCreate then applies the
 * status bar styling and calls initView, initListener and loadData in that order.
 */
package com.selravik.app.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;
import com.selravik.app.R;
import com.selravik.commonlib.ui.BaseAppCompatActivity;
import com.selravik.commonlib.view.title.CommonTitleView;
import com.ns.yc.ycstatelib.StateLayoutManager;

/**
 * 公共title页面基类Activity
 */
public abstract class CommonTitleAppActivity extends BaseAppCompatActivity {

    public StateLayoutManager stateLayoutManager;
    public LinearLayout contentContainer;

    // 顶部导航
    public CommonTitleView titleView;

    public CommonTitleView getCommonTitleView() {
        return titleView;
    }

    //初始化状态
    public void initStateLayout() {
    }

    /**
     * 子类指定页面的layout
     */
    public abstract int getLayoutId();


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_common_title_base);
        contentContainer = findViewById(R.id.commonTitleContent);
        // The title view is looked up inside contentContainer, so it must be a descendant of
        // commonTitleContent in the base layout.
        titleView = contentContainer.findViewById(R.id.commonTitle);

        titleView.setLeftListener(view -> {
            VdsAgent.lambdaOnClick(view);
            finish();
        });
        initStateLayout();
        // A subclass that leaves stateLayoutManager unset in initStateLayout gets its layout
        // inflated straight into the container; otherwise the state manager's root layout is added
        // instead.
        if (stateLayoutManager == null) {
            LayoutInflater.from(this).inflate(getLayoutId(), contentContainer);
        } else {
            contentContainer.addView(stateLayoutManager.getRootLayout());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must run first, because the status bar setup below reads titleView, which
        // must already be assigned by then.
        super.onCreate(savedInstanceState);

        //添加ImmersionBar
        ImmersionBar.with(this).titleBarMarginTop(titleView).statusBarDarkFont(true).init();

        initView();
        initListener();
        loadData();
    }

    //初始化View
    public abstract void initView();

    //初始化监听器
    public abstract void initListener();

    //加载数据
    public abstract void loadData();

    /**
     * 沉浸式状态栏
     * @return false，非沉浸
     */
    @Override
    public boolean shouldUseImmersionBar(){
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
