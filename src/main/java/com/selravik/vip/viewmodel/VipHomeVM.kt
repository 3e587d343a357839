/*
 * Publishes a vip page id into vipPageIdData each time refreshPageId runs, chosen from the current
 * user's membership and version.
 */
package com.selravik.vip.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.user.UserManager

class VipHomeVM : BaseViewModel() {


    private val userManager: UserManager by lazy {
        BaseApplication.getInstance()
            .applicationComponent
            .userManager
    }

    val vipPageIdData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    fun refreshPageId(){
        // Members with version 1 or 2 get their own id; any other version and every non-member get
        // "205".
        vipPageIdData.value = if (userManager.isMember()){
            when(userManager.getUser().version){
                1->"345"
                2->"388"
                else->"205"
            }
        }else{
            "205"
        }
    }
}
