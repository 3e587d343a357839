/*
 * Binds a fixed-position home image that is sized from dimensions parsed out of the component
 * picture URL. Clicking it opens the route of the first content entry and reports a moduleClick
 * analytics event. onBindData only casts the untyped item and delegates to bindFixData.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.selravik.app.R
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.biz.PicUrlParse
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.gio.GIOHelper
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO
import org.json.JSONObject
import com.selravik.extensions.clickWithTrigger

class FixHolder(context: Context, itemView: View) : VBaseHolder<Any?>(context, itemView) {
    /**
     * 固定位置
     */
    override fun onBindData(position: Int, data: Any?) {
        bindFixData(data as HomeAllResponseVO?)
    }



    /**
     * Reuses the ImageView's existing LayoutParams object, so the view must already have params
     * when it is bound.
     */
    fun bindFixData(data: HomeAllResponseVO?) {
        val fixView = itemView.findViewById<ImageView>(R.id.homeHgFix)
        val layoutParams = fixView.layoutParams
        data?.let { vo ->

            // without a component only the click handler is bound
            vo.component?.run {
                var w = 0
                var h = 0
                // When a size is parsed, each side is converted from dp to px and halved; for
                // example, a dpToPx result of 300 gives 150 px. When no size is parsed, the view
                // wraps its content.
                PicUrlParse.parseImageSize(picture)?.also {
                    w = DpUtil.dpToPx(mContext, it.width) / 2
                    h = DpUtil.dpToPx(mContext, it.height) / 2
                    layoutParams.width = w
                    layoutParams.height = h
                } ?: let {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }

                // Assigning the params back is what makes the view pick up the new size.
                fixView.layoutParams = layoutParams
                HGImageLoaderManager.load(ImageLoaderOptions.Builder(fixView, picture ?: "").build())
            }
        }

        // The handler is set even when data or component is null; in that case a click does
        // nothing.
        fixView.clickWithTrigger {
            data?.run {
                // Only the first content entry is used, and an empty or null list makes the click
                // a no-op.
                contentList?.takeIf {
                    it.isNotEmpty()
                }?.also {
                    it[0].also { content ->
                        if (content.route.isNullOrEmpty().not()) {
                            BizRouterUtil.openRoute(mContext, Uri.parse(content.route
                                ?: ""), null)
                        }

                        // Analytics runs only when this tag holds a JSONObject. The same object is
                        // mutated in place, so each click overwrites the two keys set by an
                        // earlier one.
                        itemView.getTag(R.id.home_gio_common_pair)?.let { tag ->
                            (tag as? JSONObject)?.let { jsonObject ->
                                var positionName = content.title
                                if (positionName.isNullOrBlank()) {
                                    positionName = "0"  //position index
                                }
                                // position_var is always "0" because only entry 0 is clicked, and
                                // a blank title also reports "0" as the name.
                                jsonObject.put("position_var","0")   //position index
                                jsonObject.put("positionName_var",positionName)  //position name

                                GIOHelper.reportEvent("moduleClick",
                                    jsonObject)
                            }
                        }
                    }
                }
            }
        }
    }
}
