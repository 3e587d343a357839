/*
 * Works out whether a user red dot should be shown and posts the answer to showUserDotData.
 * getUserDot checks a stored preference first, then login state and membership, and calls the
 * evaluation service for comment state only for logged-in users who are not members. The work runs
 * in viewModelScope through safeLaunch, and the catch lambda is empty, so a failure posts no
 * value.
 */
package com.selravik.app

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.comm.sp.api.SPApp
import com.selravik.app.evaluation.api.EvaluationService
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.config.ApiServiceProvider
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.ItemListResponseDTO

class MainViewModel : BaseViewModel() {

    private val homeService by lazy { ApiServiceProvider.getService(HomeService::class.java) }

    val itemListResponseDTO: MutableLiveData<HGPageBaseDTO<ItemListResponseDTO>> by lazy { MutableLiveData<HGPageBaseDTO<ItemListResponseDTO>>() }

    val showUserDotData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    fun getUserDot() {
        // Runs the try block in viewModelScope; errors go to the empty catch block
        viewModelScope.safeLaunch { val config = this
            config.setTryBlock {
                @Suppress("DEPRECATION") kotlin.run {
                    //是否可以显示
                    val spApp = SPApp(BaseApplication.getInstance())
                    val showState = spApp.isShowUserDot()

                    //还不能显示
                    if (!showState) {
                        showUserDotData.value = false
                        // Returning from the setTryBlock label, not only from run, also skips the
                        // network request further down.
                        return@setTryBlock
                    }
                    val userManager = BaseApplication.getInstance().applicationComponent.userManager()
                    //未登录状态
                    if (!userManager.isLoggedIn()) {
                        // A logged-out user sees the dot whenever the preference allows it.
                        showUserDotData.value = true
                        return@setTryBlock
                    }
                    //会员社区可显示不用判断
                    if (userManager.isMemberVersion1()) {
                        // showState is true at this point, so members always get true.
                        showUserDotData.value = showState
                        return@setTryBlock
                    }
                }
                //登录状态并且是普通用户，需要判断社区评论状态
                val mobileService = ApiServiceProvider.getService(EvaluationService::class.java)
                val response = mobileService.fetchCommentState()
                // Unwraps the data carried by the response
                val isCommentRedDotValue = response.requireSuccessData()
                // A comment state of 0 shows the dot; for example, 1 hides it.
                showUserDotData.value = isCommentRedDotValue == 0
            }
            config.setCatchBlock(false) {
            }
        }
    }
}
