/*
 * Builds a bottom bar of image tabs from a HomeAllResponseVO. convert clears container and adds
 * one weighted, bottom-aligned ImageView per contentList item. A second pass then sizes each view
 * from its picture URL, loads the image and attaches a click handler. The item whose route equals
 * component.pictureLink is the current tab: it starts taller and tapping it does nothing, while
 * the other tabs open their route.
 */
package com.selravik.home.vlayout.holder

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.selravik.extensions.clickWithTrigger
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.biz.PicUrlParse
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO

/**
 * 底部tab
 */
class NavigationBottomNHolder protected constructor() : VBaseHolder<Any>(null, null) {

    /**
     * Parent layout whose children convert removes and rebuilds on every bind; the second loop
     * reads back, by index, the views the first loop added.
     */
    var container: LinearLayout? = null

    override fun onBindData(i: Int, data: Any?) {
        val value = data as HomeAllResponseVO?
        convert(value)
    }

    fun convert(vo: HomeAllResponseVO?) {
        val itemList = vo?.contentList
        var homeTab = itemList?.firstOrNull {
            it.route == vo?.component?.pictureLink
        }?.run {
            this
        }
        // Position of the current tab. indexOf gives -1 when no route matches, so no tab is
        // treated as current and every tab navigates. It is null only when vo or its list is null,
        // and then nothing below runs.
        var index = (if (vo == null || itemList == null) {
            null
        } else {
            itemList.indexOf(homeTab)
        })
        vo?.contentList?.run {
            // addView
            container?.removeAllViews()
            for (i in 0 until this.size) {
                val imageView = ImageView(context)
                val tabIsBig = index == i
                // Equal weights split the width evenly, and the current tab gets 100dp height
                // instead of 56dp, but the second loop replaces both width and height.
                var layoutParams = if (tabIsBig) {
                    LinearLayout.LayoutParams(0, DpUtil.dpToPx(context, 100F), 1F)
                } else {
                    LinearLayout.LayoutParams(0, DpUtil.dpToPx(context, 56F), 1F)
                }
                layoutParams.gravity = Gravity.BOTTOM
                container?.addView(imageView, layoutParams)
            }

            // loadImage
            for (i in 0 until container?.childCount!!) {
                val imageView: ImageView = container?.getChildAt(i) as ImageView
                val url = this[i].pictures?.firstOrNull()

                // set ImageView size
                val layoutParams = imageView.layoutParams
                // When a size parses from the URL, each dimension is converted from dp and halved;
                // otherwise the view wraps its content.
                val size = PicUrlParse.parseImageSize(url)
                if (size != null) {
                    layoutParams.width = DpUtil.dpToPx(context, size.width) / 2
                    layoutParams.height = DpUtil.dpToPx(context, size.height) / 2
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                imageView.layoutParams = layoutParams

                // set Url
                val options = ImageLoaderOptions.Builder(imageView, this[i].pictures?.firstOrNull()
                        ?: "")
                        .build()
                HGImageLoaderManager.load(options)

                // set click callback
                container?.getChildAt(i)?.let {
                    it.clickWithTrigger { _: View ->
                        if (index != i) {
                            ToastUtils.showCenterToast(context, "${this[i].route}")
                            BizRouterUtil.navigate(context, this[i].route, null)
                        }
                    }
                }
            }
            HGLog.info("navigation.childCount", container?.childCount?.toString()
                    ?: "null")
        }
    }
}
