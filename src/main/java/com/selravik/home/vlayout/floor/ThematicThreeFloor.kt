/*
 * Builds a themed floor that lays SPU items out three to a row. createContentAdapter tints every
 * item with the first content entry's background colour and takes the grid's background and
 * padding from the component. When bindItems is set, it binds the entry's pool after
 * padToMultiple(3). It then tags the adapter with a tracking JSONObject built from the engine and
 * the floor title. onGoodsLoaded gives each later batch the same tint and padding and appends it
 * to that adapter on the RecyclerView's thread.
 */
package com.selravik.home.vlayout.floor

import androidx.activity.ComponentActivity

import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vo.HomeAllResponseVO

import org.json.JSONObject

class ThematicThreeFloor(
    activity: ComponentActivity,
    engine: PageEngine,
    index: Int,
    vo: HomeAllResponseVO
) : BaseThematicFloor(activity, engine, index, vo) {

    override fun createContentAdapter(vo: HomeAllResponseVO): VBaseAdapter<out Any?> {
        // An entry with no backgroundColor falls back to "#ffffff", so each tinted item carries a
        // colour string.
        vo.contentList?.get(0)?.poolInfo?.spus?.forEach { it.itemColor =  vo.contentList[0].backgroundColor ?: "#ffffff" }
        val mLayoutHelper = GridLayoutHelper(3)
        // With auto-expand off, a short last row keeps one-third-width cells instead of stretching
        // them to fill the row.
        mLayoutHelper.setAutoExpand(false)
        setBackgroundColor(mLayoutHelper, vo.component?.backgroundColor)
        wrapperPadding(activity, mLayoutHelper, vo.component?.padding, false, false)

        val adapter = VBaseAdapter<SpuDTO>(activity, 14)
        adapter.setLayoutId(R.layout.item_layout_home_thematic_spu_three_refect)
        adapter.setLayoutHelper(mLayoutHelper)
        adapter.setHolderCreater(ThematicThreeHolderCreator)
        if (bindItems) {
            adapter.setItems((vo.contentList?.get(0)?.poolInfo?.spus).padToMultiple(3))
        }
        // tracking data of the module; page type, page name and module are required
        val pageType = engine.pageType
        val pageName = engine.pageName
        val module = title
        val moduleTitle = vo.title ?: ""
        val prefix = engine.prefix
        // Each check throws IllegalArgumentException carrying the field name, so no adapter is
        // returned without these three values.
        requireNotNull(pageType) { "pageType" }
        requireNotNull(pageName) { "pageName" }
        requireNotNull(module) { "module" }
        val tracking = JSONObject()
        tracking.put("pageName_var", pageName)
        tracking.put("pageType_var", pageType)
        tracking.put("module_var", module)
        tracking.put("moduleTitle_var", moduleTitle)
        if (prefix != null) {
            tracking.put("tmp_prefix", prefix)
        }
        adapter.setTag(R.id.trackingId, tracking)
        return adapter
    }


    override fun onGoodsLoaded(goods: MutableList<SpuDTO>) {
        try {
            // Returns before the get(0) below when there is no content entry, and the batch is not
            // shown.
            if (floorData.contentList.isNullOrEmpty()) return
            goods.forEach { it.itemColor = floorData.contentList?.get(0)?.backgroundColor ?: "#ffffff" }
            goods.padToMultiple(3)
            // post defers the append to the view's UI-thread queue; when the engine has no
            // RecyclerView, the batch is dropped.
            engine.recyclerView?.post {
                (contentAdapter as VBaseAdapter<SpuDTO>?)?.addItems(goods)
            }
        } catch (_: Exception) {
        }
    }
}
