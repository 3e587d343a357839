/*
 * Base type for the yes/otherWise result. Declaring T as out lets OtherWise, typed Nothing, stand
 * in for any T.
 */
package com.selravik.extensions

abstract class BooleanExt<out T>
