/*
 * Singleton BooleanExt<Nothing>, assignable to a BooleanExt of any T because T is declared out.
 */
package com.selravik.extensions

object OtherWise : BooleanExt<Nothing>()
