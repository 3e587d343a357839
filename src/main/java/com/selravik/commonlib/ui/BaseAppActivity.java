/*
 * Base activity that takes its content view from getLayoutId. After the parent's onCreate sets
 * that view, it runs initView, initListener and initData in that order.
 */
package com.selravik.commonlib.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * 含有布局的Activity的基类
 */
public abstract class BaseAppActivity extends BaseAppCompatActivity {

	@Override
	public final void initContentView() {
		int layoutId = getLayoutId();
		setContentView(layoutId);
	}

	public abstract int getLayoutId();

	public abstract void initView();

	public abstract void initListener();

	public abstract void initData();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
