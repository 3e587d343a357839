/*
 * Looks up the ViewModelStore lazily by calling the owner producer on every invocation rather than
 * once at construction.
 */
package com.selravik.app.shoppingcar

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ShoppingCarViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
): () -> ViewModelStore {

    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
