/*
 * Forwards lifecycle and visibility events to a SimpleImmersionProxy, which decides when to call
 * onLazyLoad; lazy loading is on by default. Each override calls super first and then the proxy.
 * onDestroy releases the proxy, so later events do nothing.
 */
package com.selravik.commonlib.ui.immersion;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.selravik.commonlib.ui.BaseRxFragment;

/**
 * 描述：简单懒加载
 */
public abstract class SimpleImmersionFragment extends BaseRxFragment
    implements SimpleImmersionOwner
{
  public SimpleImmersionProxy immersionProxy = new SimpleImmersionProxy(this);

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    immersionProxy.onActivityCreated();
  }

  @Override
  public boolean isLazyLoadEnabled() {
    return true;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    immersionProxy.onConfigChanged();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    immersionProxy.release();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // The proxy sets the user-visible hint to !hidden, which comes back through setUserVisibleHint
    // below and triggers a dispatch.
    immersionProxy.onHiddenChanged(hidden);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    immersionProxy.onUserVisibilityChanged();
  }
}
