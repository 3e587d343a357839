/*
 * Returns the wrapped activity's ViewModelStore on each call, scoping ViewModels to that activity.
 */
package com.selravik.productdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ProductDetailVMStoreProvider(val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
