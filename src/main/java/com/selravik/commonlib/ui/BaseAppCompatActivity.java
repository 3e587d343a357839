/*
 * Base activity that adapts screen density, sets the content view, applies a dark-font status bar
 * and disposes collected Rx subscriptions on destroy. onCreate runs ScreenAdapter.adaptScreen in
 * width mode before initContentView, and getResources reapplies ScreenAdapter.adaptedMetrics
 * whenever they differ. It also forwards activity results to RouterFragment instances and offers
 * helpers for argument lookup, touch tests against an EditText and hiding the keyboard.
 */
package com.selravik.commonlib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.screen.ScreenAdapter;
import com.selravik.commonlib.utils.activityhelper.RouterFragment;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseAppCompatActivity extends RxAppCompatActivity implements IScreenAdapter, IDarkMode {

	public CompositeDisposable disposables = new CompositeDisposable();

	public BaseAppCompatActivity() {
		// 无实际作用的装箱调用
		Long.valueOf(0L);
	}

	public String getStringArg(Bundle savedInstanceState, String key) {
		// If a saved state exists, the intent is never consulted, so a key missing from the saved
		// state gives null.
		return savedInstanceState != null ? savedInstanceState.getString(key) : getIntent().getStringExtra(key);
	}

	public abstract void initContentView();

	public boolean shouldUseImmersionBar() {
		return true;
	}

	public boolean shouldAdaptScreen() {
		//适配模式下，像素点不是1:1的
		return true;
	}

	/**
	 * 获取资源
	 */
	@Override
	public Resources getResources() {
		// Metrics are copied only once adaptedMetrics exists, that is after the first adaptScreen
		// call, and only when the density differs.
		if (shouldAdaptScreen()) {
			Resources resources = super.getResources();
			if (ScreenAdapter.adaptedMetrics != null) {
				DisplayMetrics displayMetrics = resources.getDisplayMetrics();
				DisplayMetrics adaptedMetrics = ScreenAdapter.adaptedMetrics;
				if (displayMetrics.density != adaptedMetrics.density) {
					displayMetrics.density = adaptedMetrics.density;
					displayMetrics.scaledDensity = adaptedMetrics.scaledDensity;
					displayMetrics.densityDpi = adaptedMetrics.densityDpi;
				}
			}
		}
		return super.getResources();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//将结果分发给RouterFragment
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = supportFragmentManager.getFragments();
		// Every RouterFragment held by this activity's fragment manager gets every result,
		// whatever its request code.
		for (Fragment fragment : fragments) {
			if (fragment instanceof RouterFragment) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initContentView so the layout inflates with the adapted density. A value
		// of 1 selects design-width mode.
		if (shouldAdaptScreen()) {
			//开启适配模式
			ScreenAdapter.adaptScreen(this, BaseApplication.instance, 1);
		}
		initContentView();
		//状态栏使用深色字体
		try {
			// Any ImmersionBar exception is printed and ignored, so onCreate still completes.
			if (shouldUseImmersionBar()) {
				ImmersionBar.with(this).statusBarDarkFont(true).init();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消所有未结束的订阅
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (!this.disposables.isDisposed()) {
			this.disposables.dispose();
			this.disposables.clear();
		}
	}

	/**
	 * Ends the stream with this activity's lifecycle (same as bindToLifecycle).
	 */
	public <T> LifecycleTransformer<T> lifecycleTransformer() {
		return bindToLifecycle();
	}

	/**
	 * Ignores null or already disposed items. After onDestroy, the disposed container disposes
	 * anything added immediately.
	 */
	public void addDisposable(Disposable disposable) {
		if ((disposable != null) && !disposable.isDisposed())
			this.disposables.add(disposable);
	}

	public boolean isOutsideEditText(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			// Compares the event's coordinates with the view's window position, so the event must
			// be in window coordinates. A touch exactly on an edge counts as outside, and a
			// non-EditText view gives false.
			return !((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom));
		}
		return false;
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideKeyboard(Activity act) {
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);

	}
}
