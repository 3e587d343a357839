/*
 * Shares the product with the member invite code inside the given coroutine config: in poster mode
 * it loads a code image URL into the poster and redraws it, otherwise it builds a mini-program
 * page path and shares it through WeChat with the product's name, subtitle and first image.
 */
package com.selravik.productdetail

import android.util.Log
import com.selravik.app.R
import com.selravik.commonlib.share.ShareMiniListener
import com.selravik.commonlib.share.WXShare
import com.selravik.coroutines.CoroutineScopeConfig

/**
 * 获取新人邀请口令、海报链接
 */
class GetInviteMemberCodeAction(
    private val activity: ProductDetailActivity,
    private val isPoster: Boolean
) {

    fun runInviteMemberCode(config: CoroutineScopeConfig) {
        config.tryBlock {
            val spuBean = activity.detailViewModel.detailResponse.value!!
            val inviteCode = activity.getMemberInviteCode()
            if (isPoster) {
                // A null or empty URL ends the block quietly and leaves the poster unchanged.
                val url = activity.getWxCode(inviteCode) ?: run { return@tryBlock }
                if (url.isNullOrEmpty()) return@tryBlock
                activity.productPoster?.loadProductCode(url)
                activity.productPoster?.updateProductView()
            } else {
                // For example, spuId 123 with invite code AB gives
                // /pages/product/detail?spuId=123&vipInvCode=AB, and with no code the path stops
                // after spuId.
                var mMpPath = "/pages/product/detail?spuId=" + spuBean.spuId
                if (!inviteCode.isNullOrEmpty()) {
                    mMpPath = "$mMpPath&vipInvCode=$inviteCode"
                }
                Log.e("tag", "分享到小程序 商详分享路径: $mMpPath")
                // With no images, a null thumbnail URL is passed.
                val thumbUrl = if (spuBean.imgUrlList.isNullOrEmpty()) null else spuBean.imgUrlList.elementAt(0)
                WXShare.shareWithImageUrl(activity, mMpPath, spuBean.spuName, spuBean.subTitle, thumbUrl, R.drawable.minipg_icon,object :ShareMiniListener{
                    override fun onShareComplete() {
                        // A completed share posts an event carrying the spu id and 5.
                        activity.postEvent(activity.spuId.toString(), 5, null)
                    }
                })
            }
        }

        config.catchBlock(true, GetInviteMemberCodeErrorHandler::handleError)
    }
}
