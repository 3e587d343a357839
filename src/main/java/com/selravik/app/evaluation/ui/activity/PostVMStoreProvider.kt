/*
 * Hands back the activity's ViewModelStore on every call, scoping ViewModels kept there to the
 * activity.
 */
package com.selravik.app.evaluation.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PostVMStoreProvider(val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
