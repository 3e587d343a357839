/*
 * Container floor whose adapter holds a single item, the floor data itself, rendered by a scroll
 * holder. New goods are not added as adapter items. onGoodsLoaded appends them to the first
 * content entry's pool and asks the adapter to rebind item 0, so the holder can redraw with the
 * longer list.
 */
package com.selravik.home.vlayout.floor

import androidx.activity.ComponentActivity
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.ThematicScrollHolder
import com.selravik.home.vo.HomeAllResponseVO
import org.json.JSONObject

/**
 * @description： 主题滚动楼层，用于作为容器，在容器内使用具体样式
 */
class ThematicScrollFloor constructor(
    context: ComponentActivity,
    pageEngine: PageEngine,
    layoutVersion: Int,
    floorData: HomeAllResponseVO
) : BaseThematicFloor(context, pageEngine, layoutVersion, floorData, false) {

    override fun createContentAdapter(floorData: HomeAllResponseVO): VBaseAdapter<*> {
        val singleLayoutHelper = SingleLayoutHelper()
        wrapperPadding(
            context = activity,
            layoutHelper = singleLayoutHelper,
            list = floorData.component?.padding,
            applyFirst = false
        )
        setBackgroundColor(singleLayoutHelper, floorData.component?.backgroundColor)

        // Item type is the whole floor data rather than SPUs, since the holder lays out its own
        // contents.
        val adapter = VBaseAdapter<HomeAllResponseVO>(activity, 20)

        adapter.apply {
            setLayoutId(R.layout.layout_home_hg_thematic_scroll)
            setLayoutHelper(singleLayoutHelper)
            setHolderCreater(VBaseAdapter.IHolderCreater<HomeAllResponseVO> { context, itemView ->
                ThematicScrollHolder(context, itemView)
            })
        }

        if (bindItems) {
            // Added once, so the adapter holds exactly one item when bindItems is true and none
            // otherwise.
            adapter.addItem(floorData)
        }

        val pageType = engine.pageType
        val pageName = engine.pageName
        val module = title
        val moduleTitle = floorData.title
        val prefix = engine.prefix
        // Same exposure fields as the other thematic floor; tmp_prefix is added only when the
        // prefix is non-null.
        val jsonObject = JSONObject()
        jsonObject.apply {
            put("pageName_var", pageName)
            put("pageType_var", pageType)
            put("module_var", module)
            put("moduleTitle_var", moduleTitle)
            prefix?.let {
                put("tmp_prefix", prefix)
            }
        }
        adapter.setTag(R.id.expose_data_info, jsonObject)

        return adapter
    }

    /**
     * Appends in place to the first entry's spus list; when the pool or list is null the add is
     * skipped, but item 0 is still refreshed.
     */
    override fun onGoodsLoaded(data: MutableList<SpuDTO>) {
        if (!floorData.contentList.isNullOrEmpty()) {
            floorData.contentList?.first()?.poolInfo.apply {
                this?.spus?.addAll(data)
            }

            // Called directly on the caller's thread, unlike the posted append in
            // ThematicOneFloor.
            contentAdapter?.notifyItemChanged(0)
        }
    }

}
