package com.selravik.commonlib.ui;

/**
 * 屏幕适配
 */
public interface IScreenAdapter {

}
