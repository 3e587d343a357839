/*
 * Floor that shows a theme's SPUs as a vertical linear list. createContentAdapter builds the
 * adapter with the component's padding and background, optionally seeds it from the first content
 * entry's pool, and tags it with exposure data. onGoodsLoaded later colours further goods and
 * appends them to that content adapter.
 */
package com.selravik.home.vlayout.floor

import androidx.activity.ComponentActivity
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.ThematicOneHolder
import com.selravik.home.vo.HomeAllResponseVO
import org.json.JSONObject

/**
 * @description： 主题一楼层，用户封装单个主题的样式
 */
class ThematicOneFloor constructor(
    context: ComponentActivity,
    pageEngine: PageEngine,
    layoutVersion: Int,
    floorData: HomeAllResponseVO
) : BaseThematicFloor(context, pageEngine, layoutVersion, floorData) {

    override fun createContentAdapter(floorData: HomeAllResponseVO): VBaseAdapter<*> {
        val linearLayoutHelper = LinearLayoutHelper(0)
        setBackgroundColor(linearLayoutHelper, floorData.component?.backgroundColor)
        wrapperPadding(
            context = activity,
            layoutHelper = linearLayoutHelper,
            list = floorData.component?.padding,
            applyFirst = false,
            applySecond = false
        )

        val adapter = VBaseAdapter<SpuDTO>(activity, 12)

        adapter.apply {
            setLayoutId(R.layout.item_layout_home_thematic_spu_one)
            setLayoutHelper(linearLayoutHelper)
            setHolderCreater(VBaseAdapter.IHolderCreater<SpuDTO> { context, itemView ->
                ThematicOneHolder(context, itemView)
            })
        }
        // When bindItems is false the adapter starts empty, and in this class items then arrive
        // only through onGoodsLoaded.
        if (bindItems) {
            // Takes the first content entry's pool spus; a null contentList, pool or spus passes
            // null instead.
            adapter.setItems(floorData.contentList?.get(0)?.poolInfo?.spus)
        }
        val pageType = engine.pageType
        val pageName = engine.pageName
        val module = title
        val moduleTitle = floorData.title
        val prefix = engine.prefix
        // Exposure fields read from the engine and this floor; tmp_prefix is added only when the
        // engine prefix is non-null.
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
        // Stored under the expose_data_info id so the exposure data travels with the adapter.
        adapter.setTag(R.id.expose_data_info, jsonObject)
        return adapter
    }

    /**
     * Does nothing when contentList is null or empty. Otherwise each item's itemColor is set to
     * the first entry's backgroundColor, or "#ffffff" when that is null, before the append is
     * posted.
     */
    override fun onGoodsLoaded(data: MutableList<SpuDTO>) {
        try {
            if (floorData.contentList.isNullOrEmpty()) {
                return
            }
            data.forEach {
                it.itemColor = floorData.contentList?.get(0)?.backgroundColor ?: "#ffffff"
            }
            // A missing recycler view throws into the surrounding catch, so the items are coloured
            // but never added.
            engine.recyclerView?.also {
                it.post {
                    (contentAdapter as VBaseAdapter<SpuDTO>?)?.addItems(data)
                }
            } ?: throw NullPointerException()
        } catch (e: Exception) {

        }
    }

}
