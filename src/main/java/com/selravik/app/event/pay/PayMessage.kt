/*
 * Plain class holding a mutable integer code; not a data class, so equality is by reference.
 */
package com.selravik.app.event.pay

class PayMessage(var code: Int) {

    companion object

}
