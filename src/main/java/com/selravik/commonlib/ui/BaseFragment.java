/*
 * Fragment base that inflates getLayoutId into rootView. Once the view exists, it calls initData
 * with the saved state, then initView, then initListener. Toasts and the loading dialog go through
 * ToastUtils and LoadingDialogUtil, and lazy loading reports itself as off.
 */
package com.selravik.commonlib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.ui.immersion.SimpleImmersionFragment;
import com.selravik.commonlib.utils.LoadingDialogUtil;
import com.selravik.commonlib.utils.ToastUtils;

public abstract class BaseFragment extends SimpleImmersionFragment implements LoadingView {
	public View rootView;

	@Override
	public void showToast(String text, boolean duration) {
		// The duration flag is ignored, and every toast is a centered toast on the application
		// context.
		ToastUtils.showCenterToast(BaseApplication.instance, text);
	}

	@Override
	public void hideLoading() {
		LoadingDialogUtil.dismiss();
	}

	@Override
	public void showLoading() {
		LoadingDialogUtil.show(getActivity(), null);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(getLayoutId(), container, false);
		return rootView;
	}

	public abstract int getLayoutId();

	public abstract void initData(Bundle savedInstanceState);

	public abstract void initView();

	public abstract void initListener();

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData(savedInstanceState);
		initView();
		initListener();
	}

	public void initImmersion() {

	}

	/**
	 * Lazy loading is off unless a subclass turns it on, so by default there is nothing to load.
	 */
	@Override
	public void onLazyLoad() {
	}

	@Override
	public boolean isLazyLoadEnabled() {
		return false;
	}
}
