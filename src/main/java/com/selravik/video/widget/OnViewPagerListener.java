package com.selravik.video.widget;

/**
 * Callbacks for a paging list: setup finished, page released, page selected.
 */
public interface OnViewPagerListener {

    //初始化
    void onInitComplete();
    //释放   isNext:是否是滑动到下一个, position:当前索引
    void onPageRelease(boolean isNext, int position);
    //选中  position:当前索引, isBottom:是否到了底部
    void onPageSelected(int position, boolean isBottom);
}
