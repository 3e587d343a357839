/*
 * Wraps the text of one reason shown in the reason list.
 */
package com.selravik.app.order

class ChooseReasonBean(val reason: String)
