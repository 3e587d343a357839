/*
 * Mutable holder for an optional value and title.
 */
package com.selravik.common

class BaseInfoVO {
    var value: String? = null
    var title: String? = null
}
