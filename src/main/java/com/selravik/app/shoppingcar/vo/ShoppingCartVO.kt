/*
 * Pairs a cart entry with an isFromAction flag, and both fields can be reassigned.
 */
package com.selravik.app.shoppingcar.vo

import com.selravik.app.shoppingcar.dto.response.ShoppingCarDto

data class ShoppingCartVO(var shoppingCarDto: ShoppingCarDto, var isFromAction: Boolean)
