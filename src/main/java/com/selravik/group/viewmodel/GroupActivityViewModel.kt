/*
 * Exposes a lazily created LiveData holding a title string for observers.
 */
package com.selravik.group.viewmodel

import androidx.lifecycle.MutableLiveData

import com.selravik.app.comm.BaseViewModel

class GroupActivityViewModel :BaseViewModel(){
    val titleData by lazy { MutableLiveData<String>() }
}
