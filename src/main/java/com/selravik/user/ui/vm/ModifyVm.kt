package com.selravik.user.ui.vm

import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel

/**
 * 修改信息ViewModel
 */
class ModifyVm :BaseViewModel(){
    /**
     * Created on the first read of isModifySuccess; every later read returns that same LiveData.
     */
    private val modifySuccessLazy: Lazy<MutableLiveData<Boolean>> = lazy { MutableLiveData<Boolean>() }
    val isModifySuccess: MutableLiveData<Boolean> get() = modifySuccessLazy.value
}
