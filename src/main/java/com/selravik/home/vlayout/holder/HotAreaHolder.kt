/*
 * Binds a home-page hot-area banner. The component picture is fetched through Glide as a full-size
 * bitmap and passed to a HotAreaImageView together with the server-given picture size and the
 * content list. One click listener then routes to the hot area stored on the view's tag, reporting
 * analytics first when recommendation info is attached; otherwise it routes to the picture's own
 * link.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.GlideRequests
import com.selravik.app.R
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.gio.GIOHelper
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO
import com.selravik.widget.HotAreaImageView
import com.selravik.widget.HotAreaVO
import org.json.JSONObject

/**
 * 热区Holder
 */
class HotAreaHolder(context: Context, itemView: View) :
    VBaseHolder<Any?>(context, itemView) {

    override fun onBindData(position: Int, data: Any?) {
        bindHotArea(data as HomeAllResponseVO)
    }

    //绑定热区数据
    fun bindHotArea(item: HomeAllResponseVO) {
        // Without a component, nothing is loaded and no click listener is attached.
        if (item.component == null) {
            return
        }

        val itemHotAreaIv = itemView.findViewById<HotAreaImageView>(R.id.itemHotAreaIv)
        //按原图尺寸加载，热区宽高用服务器给的
        val options = RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        (Glide.with(context) as GlideRequests).asBitmap().load(item.component.picture)
            .apply(options)
            .into(object : BitmapImageViewTarget(itemHotAreaIv) {
                // super is not called, so the target does not set the bitmap itself; the image
                // view receives it only through bindContent.
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    applyBitmap(resource)
                }

                fun applyBitmap(resource: Bitmap) {
                    itemHotAreaIv?.bindContent(
                        resource,
                        item.component.pictureWidth, item.component.pictureHeight,
                        item.contentList
                    )
                }

                // After the target applies the error drawable, the view's hot-area state is
                // cleared.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    itemHotAreaIv.clearState()
                }
            })
        //点击热区时跳转热区路由，否则跳转图片链接
        itemHotAreaIv.clickWithTrigger {
            // The tag keyed by the view's own id is expected to hold the tapped HotAreaVO; any
            // other value, or a null or empty route, takes the picture-link branch.
            val hotAreaVO = it.getTag(it.id)

            if (hotAreaVO is HotAreaVO && !hotAreaVO.route.isNullOrEmpty()) {
                val  recomInfo  = itemView.getTag(R.id.rv_recom_info)
                // The recommendation JSONObject is changed in place, so position_var and
                // positionName_var (the title, or "0" when blank) stay on the object stored in the
                // item view's tag.
                if(recomInfo is JSONObject){
                    val moduleName = if(!hotAreaVO.title.isNullOrBlank()) hotAreaVO.title else "0"
                    recomInfo.put("position_var","0")
                    recomInfo.put("positionName_var",moduleName)
                    GIOHelper.reportEvent("moduleClick",recomInfo)
                    if(hotAreaVO.route != null && hotAreaVO.route!!.startsWith("/pages/product/detail")){
                        //商品详情页额外上报入口点击
                        GIOHelper.reportEvent("entranceClick",recomInfo)
                    }
                }
                // Navigation happens whether or not recommendation info was present.
                BizRouterUtil.navigate(context, Uri.parse(hotAreaVO.route), null)
            } else {
                // With no picture link, the click does nothing.
                if (!item.component?.pictureLink.isNullOrEmpty()) {
                    BizRouterUtil.navigate(context, Uri.parse(item.component?.pictureLink), null)
                }
            }
        }
    }
}
