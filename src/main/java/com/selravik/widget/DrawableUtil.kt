/*
 * Declares DrawableUtil as an empty singleton object with no members.
 */
package com.selravik.widget

object DrawableUtil
