/*
 * Pairs a custom layout View with an isVip flag.
 */
package com.selravik.seckill.dto

import android.view.View

import com.selravik.commonlib.NotProguard

@NotProguard
public data class SecKillViewBean (
        public var customLayout: View,
        public var isVip: Boolean
)
