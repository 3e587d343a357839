package com.selravik.commonlib.ui.immersion;

/**
 * 描述：简单懒加载
 */
public interface SimpleImmersionOwner {

  /**
   * 是否开启懒加载
   */
  boolean isLazyLoadEnabled();

  /**
   * 懒加载
   */
  void onLazyLoad();
}
