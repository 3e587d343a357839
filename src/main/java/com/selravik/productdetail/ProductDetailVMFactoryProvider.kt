/*
 * Returns the wrapped activity's default ViewModel factory on each call, so it can serve as a
 * factory-producer lambda.
 */
package com.selravik.productdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ProductDetailVMFactoryProvider(val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
