/*
 * Returns the activity's default ViewModel factory on every invocation, for callers needing a
 * factory supplier.
 */
package com.selravik.app.evaluation.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class PostVMFactoryProvider(val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
