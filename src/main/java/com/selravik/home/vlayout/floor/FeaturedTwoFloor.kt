/*
 * Supplies the adapter for the two-column featured floor by overriding SpuFeatureFloor's
 * createAdapter. It places the first content pool's SPUs in a two-lane staggered grid, with a
 * horizontal gap derived from screen width and a 5dp vertical gap. The floor's padding and
 * background are applied, and each cell is created as a FeaturedTwoHolder. The adapter carries the
 * same tracking JSON tag as the one-card floor.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.commonlib.utils.DpUtil
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.FeaturedTwoHolder
import com.selravik.home.vo.HomeAllResponseVO

/**
 * 一图两卡片样式
 */
class FeaturedTwoFloor(activity: ComponentActivity, pageEngine: PageEngine, floorIndex: Int, floorData: HomeAllResponseVO, showTitle: Boolean) :
    SpuFeatureFloor(activity, pageEngine, floorIndex, floorData,showTitle) {

    override fun createAdapter(floorData: HomeAllResponseVO): VBaseAdapter<*> {
        val mActivity = activity
        // Two lanes, with a gap of 0 that the setHGap and setVGap calls below replace.
        val layoutHelper = StaggeredGridLayoutHelper(2, 0)
        wrapperPadding(mActivity, layoutHelper, floorData.component?.padding)
        setBackgroundColor(layoutHelper, floorData.component?.backgroundColor)
        // widthPixels is the full display width in pixels, so the gap scales with the device.
        val screenWidth: Int = mActivity.resources.displayMetrics.widthPixels
        // The argument is screen width minus 370dp, never below zero. On a 1080px screen, with dp2px scaling by a
        // density of 2, that is 1080 − 740 = 340px.
        layoutHelper.setHGap((screenWidth - DpUtil.dp2px(mActivity, 370f)).coerceAtLeast(0))
        // The vertical gap between rows is fixed at 5dp, independent of screen width.
        layoutHelper.setVGap(DpUtil.dp2px(mActivity, 5f))

        val adapter = VBaseAdapter<SpuDTO>(mActivity, 16).apply {
            setLayoutId(R.layout.item_staggered_product)
            setLayoutHelper(layoutHelper)
            setHolderCreater(object : VBaseAdapter.IHolderCreater<SpuDTO> {
                override fun createHolder(context: Context, itemView: View): FeaturedTwoHolder {
                    return FeaturedTwoHolder(context, itemView)
                }
            })
            // Only contentList[0] is used. A null list, pool or spus gives setItems null. An empty
            // contentList makes get(0) throw IndexOutOfBoundsException.
            setItems(floorData.contentList?.get(0)?.poolInfo?.spus)

            val pageType = pageEngine.pageType
            val pageName = pageEngine.pageName
            // tabName is inherited from the base floor and becomes module_var.
            val moduleName = tabName
            val moduleTitle = floorData.title
            val tmp_prefix = pageEngine.prefix
            val jsonObject = app.text.CommonUtils.buildJsonObject("pageName_var",pageName, "pageType_var",pageType)
            jsonObject.put("module_var",moduleName)
            // A null title removes the key rather than storing null, following Android's
            // JSONObject.put behaviour.
            jsonObject.put("moduleTitle_var",moduleTitle)
            if (tmp_prefix != null) {
                jsonObject.put("tmp_prefix",tmp_prefix)
            }
            setTag(2131297145, jsonObject)
        }
        return adapter
    }

}
