/*
 * Chains a ternary: true yes 1 otherWise 2 gives 1, and false gives 2. true yes null otherWise 2
 * also gives 2, because the ?: treats null data as absent.
 */
package com.selravik.extensions

/**
 * 构造表达式
 */
infix fun <T> Boolean.yes(data: T): WhitData<T>? {
    return if (this)return WhitData(data)
    else null
}

infix fun <T> WhitData<T>?.otherWise(data: T): T = this?.data ?:data
