/*
 * Builds the hot-area floor as a single card. A SingleLayoutHelper carries the component's padding
 * and background color. A VBaseAdapter inflates R.layout.hot_area_item, creates a HotAreaHolder
 * for each view and holds floorData as its only item. A tracking JSON object is stored on the
 * adapter under R.id.track_data, and then the adapter is passed to attachListener and appended to
 * cards.
 */
package com.selravik.home.vlayout.floor

import androidx.activity.ComponentActivity
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.app.R
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.HotAreaHolder
import com.selravik.home.vo.HomeAllResponseVO
import app.text.CommonUtils

/**
 * 热点区域
 */
class HotAreaFloor(context: ComponentActivity, pageEngine: PageEngine, viewType: Int, floorData: HomeAllResponseVO) :
    BaseFloor(context, pageEngine, viewType, floorData) {

    override fun createCards() {
        val helper = SingleLayoutHelper()
        // applyFirst = false overrides wrapperPadding's default for this floor only.
        wrapperPadding(
            activity,
            helper,
            floorData.component?.padding,
            applyFirst = false
        )

        setBackgroundColor(helper, floorData.component?.backgroundColor)

        val adapter: VBaseAdapter<HomeAllResponseVO> =
            VBaseAdapter(activity, 21)
        adapter.layoutId = R.layout.hot_area_item
        adapter.setLayoutHelper(helper)
        adapter.setHolderCreater { context, view -> HotAreaHolder(context, view) }
        adapter.addItem(floorData)
        // 埋点数据
        val pageType = engine.pageType
        val pageName = engine.pageName
        val title = floorData.title ?: ""
        val prefix = engine.prefix
        // If either value is null, these throw IllegalArgumentException with the message
        // "pageType" or "pageName", and no card is added.
        requireNotNull(pageType) { "pageType" }
        requireNotNull(pageName) { "pageName" }
        val json = CommonUtils.buildJsonObject(
            "pageName_var",
            pageName,
            "pageType_var",
            pageType
        )
        // A null title is sent as an empty string. tmp_prefix is written only when the engine has
        // a prefix.
        json.put("module_var", "热点区域")
        json.put("moduleTitle_var", title)
        if (prefix != null) {
            json.put("tmp_prefix", prefix)
        }
        adapter.setTag(R.id.track_data, json)
        attachListener(adapter)
        cards.add(adapter)
    }
}
