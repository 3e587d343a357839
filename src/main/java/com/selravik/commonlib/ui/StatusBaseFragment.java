/*
 * Base for fragments whose root view comes from a StateLayoutManager, adding a loading state, a
 * centered toast and a click-interval check. onCreateView calls the subclass's createContentView
 * and then returns stateManager.getRootLayout(), so createContentView must set stateManager.
 * onViewCreated then calls initData, initView and initListener in that order. Lazy loading is
 * switched off here, so the inherited proxy never calls onLazyLoad.
 */
package com.selravik.commonlib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.ui.immersion.SimpleImmersionFragment;
import com.selravik.commonlib.utils.ToastUtils;
import com.ns.yc.ycstatelib.StateLayoutManager;

/**
 * 描述：本子类Fragment继承
 */
public abstract class StatusBaseFragment extends SimpleImmersionFragment implements LoadingView {

  public Long lastClickTime = 0L;
  public StateLayoutManager stateManager;
  /**
   * Returns true and stores the current time when more than interval ms have passed since the last
   * accepted call; otherwise it leaves lastClickTime as it was. For example, with last 1000 and
   * interval 500, a call at 1400 gives false and keeps 1000, and a call at 1600 gives true and
   * stores 1600. interval is unboxed, so it must not be null.
   */
  public boolean isIntervalElapsed(Long interval) {
    Long currentClickTime = System.currentTimeMillis();
    if (currentClickTime - lastClickTime > interval) {
      lastClickTime = currentClickTime;
      return true;
    }
    return false;
  }

  @Override
  public void hideLoading() {
    stateManager.goneLoading();
  }

  @Override
  public void showLoading() {
    stateManager.showLoading();
  }

  public View contentView;

  public abstract void createContentView();

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    createContentView();
    contentView = stateManager.getRootLayout();
    return contentView;
  }


  @Override
  public void onResume() {
    super.onResume();
    HGLog.d("BaseFragment", "onResume");
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // 初始化数据
    initData(savedInstanceState);
    // 初始化视图
    initView();
    // 初始化监听器
    initListener();
  }

  @Override
  public boolean isLazyLoadEnabled() {
    return false;
  }

  @Override
  public void onLazyLoad() {
  }

  /**
   * 初始化数据
   */
  public abstract void initData(Bundle saveInstanceState);

  /**
   * 初始化视图
   */
  public abstract void initView();

  /**
   * 初始化监听器
   */
  public abstract void initListener();

  /**
   * 显示吐司
   */
  @Override
  public void showToast(String msg, boolean isError) {
    ToastUtils.showCenterToast(BaseApplication.instance, msg);
  }
}
