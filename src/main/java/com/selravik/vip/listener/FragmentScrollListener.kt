package com.selravik.vip.listener

/**
 * desc: 用于定义需要滚动监听的Fragment
 */
interface FragmentScrollListener
