package com.selravik.commonlib.utils;

/**
 * Rx调度器
 */
public class RxSchedulersHelper {
}
