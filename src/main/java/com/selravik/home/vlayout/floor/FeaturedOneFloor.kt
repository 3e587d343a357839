/*
 * Supplies the adapter for the one-column featured floor by overriding SpuFeatureFloor's
 * createAdapter. It lays out the SPUs from the first content pool in a vertical list with 5dp gaps
 * and applies the floor's background and padding. Each row is created as a FeaturedOneHolder. The
 * adapter is tagged with a tracking JSON object that holds the page name and type, the tab name,
 * the floor title and an optional prefix.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.commonlib.utils.DpUtil
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.FeaturedOneHolder
import com.selravik.home.vo.HomeAllResponseVO

/**
 * 一图一卡卡片样式
 */
class FeaturedOneFloor(
    activity: ComponentActivity,
    pageEngine: PageEngine,
    floorIndex: Int,
    floorData: HomeAllResponseVO,
    showTitle: Boolean
) : SpuFeatureFloor(activity, pageEngine, floorIndex, floorData,showTitle) {

    override fun createAdapter(floorData: HomeAllResponseVO):  VBaseAdapter<*> {
        val mActivity = activity
        // LinearLayoutHelper's argument is the divider height between items, here 5dp converted to
        // pixels.
        val layoutHelper = LinearLayoutHelper(DpUtil.dp2px(mActivity, 5f))
        setBackgroundColor(layoutHelper, floorData.component?.backgroundColor)
        wrapperPadding(mActivity, layoutHelper, floorData.component?.padding)
        val oneFeatureAdapter = VBaseAdapter<SpuDTO>(mActivity, 15).apply {
            setLayoutId(R.layout.item_layout_one_feature)
            setLayoutHelper(layoutHelper)
            setHolderCreater(object : VBaseAdapter.IHolderCreater<SpuDTO> {
                override fun createHolder(context: Context, itemView: View): FeaturedOneHolder {
                    return FeaturedOneHolder(context, itemView)
                }
            })
            // Only contentList[0] is used. If the list, pool or spus is null, setItems receives
            // null. An empty contentList makes get(0) throw IndexOutOfBoundsException.
            setItems(floorData.contentList?.get(0)?.poolInfo?.spus)


            val pageType = pageEngine.pageType
            val pageName = pageEngine.pageName
            // tabName comes from the base floor; the channel floor instead puts a fixed module
            // name.
            val moduleName = tabName
            val moduleTitle = floorData.title
            val tmp_prefix = pageEngine.prefix
            val jsonObject = app.text.CommonUtils.buildJsonObject("pageName_var",pageName, "pageType_var",pageType)
            jsonObject.put("module_var",moduleName)
            // The title is put as is. With Android's JSONObject, putting a null value removes the
            // key instead of storing null.
            jsonObject.put("moduleTitle_var",moduleTitle)
            if (tmp_prefix != null) {
                jsonObject.put("tmp_prefix",tmp_prefix)
            }
            // The same tag key and JSON shape as the channel and two-card floors.
            setTag(2131297145, jsonObject)
        }
        return oneFeatureAdapter
    }

}
