package com.selravik.commonlib.ui;

/**
 * 夜间模式
 */
public interface IDarkMode {
}
