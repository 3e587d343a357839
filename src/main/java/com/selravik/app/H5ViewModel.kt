/*
 * Holds the page title that H5Fragment publishes for its host activity.
 */
package com.selravik.app

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class H5ViewModel : ViewModel() {
    val titleValue: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
}
