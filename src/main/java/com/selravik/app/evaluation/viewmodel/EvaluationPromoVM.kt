/*
 * Drives the first-review reward header on an evaluation screen. initHeaderView inflates and
 * caches a header View per Context, then either posts false to rightLiveData for isMemberVersion1
 * users or requests the comment state from the server. When that state is 0, the header is made
 * visible and loadConfig fetches the COMMENT_PROMO item list once, caches it as a
 * CommentPromoConfig and loads an image into the header. promoConfig and headerView are shared
 * between these calls, so loadConfig shows an image only after initHeaderView has created the
 * header.
 */
package com.selravik.app.evaluation.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.comm.api.ConfigService
import com.selravik.app.evaluation.api.EvaluationService
import com.selravik.app.evaluation.dto.response.CommentPromoConfig
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.config.ApiServiceProvider
import com.selravik.extensions.safeLaunch
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.isListEmpty
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.setVisible

/**
 * @Desc: 评价视图模型
 */
class EvaluationPromoVM : BaseViewModel() {
    /**
     * Cached config. Once it is non-null, loadConfig reuses it and does not fetch again.
     */
    private var promoConfig: CommentPromoConfig? = null
    private var headerView: View? = null // 首评有奖头部View
    /**
     * Receives true only when commentState is 0, and false for version-1 members or any other
     * state. Nothing is posted if the state request throws.
     */
    val rightLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val userManager = BaseApplication.getInstance().applicationComponent.userManager

    fun setPromoConfig(promoConfig: CommentPromoConfig?) {
        this.promoConfig = promoConfig
    }

    fun getPromoConfig(): CommentPromoConfig? {
        return promoConfig
    }

    fun getHeaderView(): View? {
        return headerView
    }

    /**
     * 初始化头部视图
     */
    @SuppressLint("InflateParams")
    fun initHeaderView(context: Context) {
        // The header is inflated once per screen context and reused. The member check runs only at
        // inflation, so the guide click is bound only if the user was not a member then.
        if (headerView == null || headerView?.context !== context) {
            // Inflated with a null parent, so the caller must attach it to a layout.
            headerView = LayoutInflater.from(context)
                .inflate(R.layout.layout_header_evaluation_gift, null, false)
            // 如果不是会员，则需要展示引导页面
            if (!userManager.isMember()) {
                // Binds the guide click only to non-members, checked at inflation time.
                headerView?.clickWithTrigger {
                    // 会员购买引导页
                    ARouter.getInstance().build("/pages/guide/year-vip")
                        .navigation(context)
                }
            }
        }

        // 如果是年卡版本V1，则不需要请求评价礼物展示
        if (userManager.isMemberVersion1()) {
            rightLiveData.value = false
        } else {
            // 先请求首评有奖接口界面展示
            viewModelScope.safeLaunch {
                setTryBlock {
                    // The whole block stops here if the call throws, so neither visibility nor
                    // rightLiveData changes in that case.
                    val commentState =
                        ApiServiceProvider.getService(EvaluationService::class.java).fetchCommentState().requireSuccessData()
                    // 如果commentState=0 才去请求配置接口去展示
                    if (commentState == 0) {
                        getHeaderView()?.run {
                            setVisible(true)
                        }
                        // Membership is read again here, so the image choice can differ from the
                        // click binding made at inflation.
                        loadConfig(userManager.isMember())
                    }
                    rightLiveData.value = commentState == 0
                }
                setCatchBlock(false) {
                    // 这里需要给onError添加一个回调，否则onError会直接调用Toast
                }
            }
        }
    }

    /**
     * 拉取首评有奖配置
     */
    suspend fun fetchCommentConfig(): CommentPromoConfig? {
        // The !! makes a null response throw. loadConfig's catch block then absorbs the exception.
        val dataList = ApiServiceProvider.getService(ConfigService::class.java).getItemList("COMMENT_PROMO")!!.run {
            requireSuccessPage()
            data
        }
        if (!dataList.isListEmpty()) {
            var commentOpenMember: String? = null
            var commentFirst: String? = null
            var commentCoupon: String? = null
            var commentOpenText: String? = null
            var commentFirstFactor: String? = null

            // Codes not listed are ignored, and if a code repeats, the last value wins. For
            // example, a list holding only comment_first leaves the other four fields null.
            dataList.forEach {
                when (it.code) {
                    "comment_open_member" -> commentOpenMember = it.value
                    "comment_first" -> commentFirst = it.value
                    "comment_coupon" -> commentCoupon = it.value
                    "comment_first_factor" -> commentFirstFactor = it.value
                    "comment_open_text" -> commentOpenText = it.value
                }
            }
            // Arguments are positional, so their order must match the CommentPromoConfig
            // constructor.
            return CommentPromoConfig(
                commentOpenMember,
                commentFirst,
                commentCoupon,
                commentOpenText,
                commentFirstFactor
            )
        } else {
            // An empty list yields null. loadConfig then stores null, so its next call fetches
            // again.
            return null
        }
    }

    /**
     * 拉取首评赠送信息
     */
    fun loadConfig(isMember: Boolean) {
        viewModelScope.safeLaunch {
            setTryBlock {
                // Fetches only when nothing is cached.
                if (getPromoConfig() == null) {
                    setPromoConfig(fetchCommentConfig())
                }
                // Without a header, the config is still cached but no image is loaded.
                if (getPromoConfig() != null && getHeaderView() != null) {
                    val promoConfig = getPromoConfig()!!
                    val imgUrl = if (isMember) {
                        promoConfig.rightImg
                    } else {
                        promoConfig.openMemberImg
                    }
                    // A null URL is passed to the loader as an empty string.
                    HGImageLoaderManager.load(
                        ImageLoaderOptions.Builder(
                            getHeaderView()!!.findViewById<View>(R.id.iv_evaluation_gift),
                            imgUrl ?: ""
                        ).build()
                    )
                }
            }
            setCatchBlock(false) {
                // 这里无需添加异常提醒信息
            }
        }
    }
}
