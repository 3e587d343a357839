/*
 * Fills the engine's navigation container with one ImageView per content item and adds nothing to
 * cards. Each tab gets its size from its picture URL, has its image loaded, and opens its route
 * when tapped. The tab whose route equals component.pictureLink counts as the current page and
 * ignores taps. The background colour is applied to both navigation and navigationV; a parse
 * failure is reported to Bugly instead of being thrown.
 */
package com.selravik.home.vlayout.floor

import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import com.selravik.extensions.clickWithTrigger
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.biz.PicUrlParse
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vo.HomeAllResponseVO
import com.tencent.bugly.crashreport.CrashReport

/**
 * 底部N个tab栏
 */
class NavigationBottomNFloor(
        activity: ComponentActivity,
        engine: PageEngine,
        index: Int,
        floorData: HomeAllResponseVO) : BaseFloor(activity, engine, index, floorData) {

    /**
     * Tabs are built directly inside engine.navigation; cards is not changed.
     */
    override fun createCards() {
        VBaseAdapter<HomeAllResponseVO>(activity, 50)

        // The current tab is the first item whose route equals pictureLink. If nothing matches,
        // item is null and indexOf returns -1, so every tab stays clickable.
        val item = floorData.contentList?.firstOrNull { it.route == floorData.component?.pictureLink }
        val currentIndex = floorData.contentList?.indexOf(item)

        floorData.contentList?.let { contentList ->

            try {
                // An unparseable colour makes parseColor throw. The catch leaves both bars with
                // their previous background, and navigationV is not set when navigation fails.
                engine.navigation?.setBackgroundColor(Color.parseColor(floorData.component?.backgroundColor ?: "#FFFFFF"))
                engine.navigationV?.setBackgroundColor(Color.parseColor(floorData.component?.backgroundColor ?: "#FFFFFF"))
            } catch (e: Exception) {
                //未知错误先catch记录
                CrashReport.postCatchedException(Throwable("ParseColorException:${e.message}"))
            }

            //初始化布局
            engine.navigation?.removeAllViews()
            // The container was cleared just above, so child i is the tab for contentList[i], and
            // the loading loop below relies on that.
            contentList.forEachIndexed { index, item ->
                val imageView = ImageView(activity)
                val picSize = PicUrlParse.parseImageSize(item.pictures?.firstOrNull()) ?: ImageLoaderOptions.ImageSize(0, 0)
                // The size parsed from the picture URL is halved after dp2px. A missing picture is
                // passed to parseImageSize as null; an unparsed size counts as 0 x 0.
                val layoutWidth = DpUtil.dp2px(activity, picSize.width)/ 2
                // If dp2px returns 360 for the width and 294 for the height, the tab is laid out
                // at 180 by 147 px.
                val layoutHeight = DpUtil.dp2px(activity, picSize.height)/ 2
                // Weight 1 shares leftover space equally among the tabs along the container's
                // orientation, and BOTTOM aligns tabs of different heights to the bottom edge.
                val params = LinearLayout.LayoutParams(layoutWidth, layoutHeight,1f)
                params.gravity = Gravity.BOTTOM
                engine.navigation?.addView(imageView, params)
            }
            //加载图片和点击事件
            for (i in 0 until engine.navigation!!.childCount) {
                val imageView = engine.navigation?.getChildAt(i) as ImageView
                // A tab with no picture is given an empty URL.
                val url = contentList[i].pictures?.firstOrNull() ?: ""
                HGImageLoaderManager.load(
                        ImageLoaderOptions.Builder(imageView, url).build())

                engine.navigation?.getChildAt(i)?.let { child ->
                    child.clickWithTrigger {
                        // currentIndex is null only when contentList is null, and this block never
                        // runs then, so the index comparison alone decides whether a tap
                        // navigates.
                        if (currentIndex == null || currentIndex != i) {
                            BizRouterUtil.openRoute(activity, contentList[i].route, null)
                        }
                    }
                }
            }
        }


    }

}
