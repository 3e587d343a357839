/*
 * Decides when an owning fragment's onLazyLoad runs: only after onActivityCreated has marked it
 * prepared, while the fragment's user-visible hint is true and the owner enables lazy loading. It
 * checks again on every configuration or visibility change, so onLazyLoad can run more than once.
 */
package com.selravik.commonlib.ui.immersion;

import androidx.fragment.app.Fragment;

/**
 * 描述：懒加载分发
 */
public class SimpleImmersionProxy {

  public Fragment fragment;
  public SimpleImmersionOwner owner;

  //onActivityCreated()执行完毕的标记
  public boolean isPrepared;

  public SimpleImmersionProxy(Fragment fragment) {
    this.fragment = fragment;
    // The fragment itself must be the owner; otherwise construction fails with
    // IllegalArgumentException.
    if (fragment instanceof SimpleImmersionOwner) {
      owner = (SimpleImmersionOwner) fragment;
    } else {
      throw new IllegalArgumentException("Fragment请实现SimpleImmersionOwner接口");
    }
  }

  public void onActivityCreated(){
    isPrepared = true;
    dispatchLazyLoad();
  }

  public void onConfigChanged(){
    dispatchLazyLoad();
  }

  public void release() {
    fragment = null;
    owner = null;
  }

  public final void dispatchLazyLoad(){
    if (fragment != null
        && isPrepared
        && fragment.getUserVisibleHint()
        && owner.isLazyLoadEnabled()) {
      owner.onLazyLoad();
    }
  }

  public void onUserVisibilityChanged(){
    dispatchLazyLoad();
  }

  public void onHiddenChanged(boolean hidden) {
    if (fragment != null)
      fragment.setUserVisibleHint(!hidden);
  }
}
