/*
 * Carries the value chosen by yes when the condition is true.
 */
package com.selravik.extensions

class WhitData<T>(val data:T):BooleanExt<T>()
