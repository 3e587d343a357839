/*
 * Data class holding a single mutable item count, compared by value.
 */
package com.selravik.app.event.sc

data class ShoppingCartNumMsg(
        //购物车商品数量
         var num: Int)
