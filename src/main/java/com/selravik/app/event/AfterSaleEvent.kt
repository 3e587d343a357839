/*
 * Event class whose constructor takes one integer type argument.
 */
package com.selravik.app.event

class AfterSaleEvent(type: Int)
