/*
 * Builds a themed floor that shows SPU items two to a row, using a two-column grid and its own
 * item layout. createContentAdapter takes the grid's background and padding from the component.
 * When bindItems is set, it binds the first content entry's pool after padToMultiple(2). It tags
 * the adapter with tracking data from the engine and the floor title. Only batches delivered to
 * onGoodsLoaded get the entry's background colour as itemColor; they are then padded and appended
 * through a posted call.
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

/**
 * 一行二个的主题
 *vertical
 */
class ThematicTwoFloor(
    activity: ComponentActivity,
    engine: PageEngine,
    index: Int,
    vo: HomeAllResponseVO
) : BaseThematicFloor(activity, engine, index, vo) {

    override fun onGoodsLoaded(goods: MutableList<SpuDTO>) {
        try {
            // Returns before get(0) is read when there is no content entry, so the batch is not
            // shown.
            if (floorData.contentList.isNullOrEmpty()) return
            // A missing backgroundColor falls back to "#ffffff".
            goods.forEach { it.itemColor = floorData.contentList?.get(0)?.backgroundColor ?: "#ffffff" }
            goods.padToMultiple(2)
            // The append runs later on the UI thread; a null RecyclerView drops the batch.
            engine.recyclerView?.post {
                (contentAdapter as VBaseAdapter<SpuDTO>?)?.addItems(goods)
            }
        } catch (_: Exception) {
        }
    }

    override fun createContentAdapter(vo: HomeAllResponseVO): VBaseAdapter<out Any?> {

        val mLayoutHelper = GridLayoutHelper(2)
        // Keeps half-width cells when the last row holds a single item.
        mLayoutHelper.setAutoExpand(false)
        setBackgroundColor(mLayoutHelper, vo.component?.backgroundColor)
        wrapperPadding(activity, mLayoutHelper, vo.component?.padding, false, false)

        val adapter = VBaseAdapter<SpuDTO>(activity, 13)
        adapter.setLayoutId(R.layout.item_layout_home_thematic_spu_two_refect)
        adapter.setLayoutHelper(mLayoutHelper)
        adapter.setHolderCreater(ThematicTwoHolderCreator)
        if (bindItems) {
            adapter.setItems((vo.contentList?.get(0)?.poolInfo?.spus).padToMultiple(2))
        }
        // tracking data of the module; page type, page name and module are required
        val pageType = engine.pageType
        val pageName = engine.pageName
        val module = title
        val moduleTitle = vo.title ?: ""
        val prefix = engine.prefix
        // Throws IllegalArgumentException naming the field, so tracking always carries page type,
        // page name and module.
        requireNotNull(pageType) { "pageType" }
        requireNotNull(pageName) { "pageName" }
        requireNotNull(module) { "module" }
        val tracking = JSONObject()
        tracking.put("pageName_var", pageName)
        tracking.put("pageType_var", pageType)
        tracking.put("module_var", module)
        tracking.put("moduleTitle_var", moduleTitle)
        // tmp_prefix is written only when the engine has a prefix.
        if (prefix != null) {
            tracking.put("tmp_prefix", prefix)
        }
        adapter.setTag(R.id.trackingId, tracking)
        return adapter
    }
}
