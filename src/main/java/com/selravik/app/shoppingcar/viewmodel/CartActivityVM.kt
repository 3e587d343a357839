/*
 * Activity-level ViewModel that holds LiveData channels for the cart screens: the cart data, the
 * select-all and edit states, and click or refresh events. Each channel is created lazily on first
 * access, and all observers of the same instance share it.
 */
package com.selravik.app.shoppingcar.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selravik.app.shoppingcar.vo.ShoppingCartVO

/**
 * 购物车父vm
 */
class CartActivityVM : ViewModel() {

    //刷新家人事件
    val refreshFamilyEvent by lazy { MutableLiveData<Boolean>() }
    //刷新家人的结果
    val refreshFamilyResult by lazy { MutableLiveData<Boolean>() }
    //购物车请求数据分发
     val shoppingCarDto by lazy { MutableLiveData<ShoppingCartVO>() }
     //全选状态数据
     val cbAllStatus by lazy { MutableLiveData<Boolean>() }
    //编辑状态，是否在编辑中
     val editStatus by lazy { MutableLiveData<Boolean>() }
    //点击删除
    val clickDeleteEvent by lazy { MutableLiveData<Boolean>() }
    //一键清除失效商品
    val clickClearInvalidEvent by lazy { MutableLiveData<Boolean>() }
    //点击全选
    val clickCbAll by lazy { MutableLiveData<Boolean>() }
    //购物车刷新事件
    val cartRefreshEvent by lazy {
        // Like the other channels, it holds no value until something posts to it.
        MutableLiveData<Boolean>()
    }

}
