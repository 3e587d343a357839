/*
 * Adapts a ViewModelStoreOwner producer into a ViewModelStore producer, asking the producer for
 * the owner anew on each call.
 */
package com.selravik.user.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
