/*
 * Builds this floor's only card: a single-layout adapter that holds the floor data itself and is
 * drawn by BannerHolder. The card is padded from the component's padding and tagged under
 * R.id.trace with the page name, type, module and title. It is kept in cards, so the floor's
 * visibility flag reaches it.
 */
package com.selravik.home.vlayout.floor

import androidx.activity.ComponentActivity
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.app.R
import com.selravik.home.dto.response.ComponentResponseDTO
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.BannerHolder
import com.selravik.home.vo.HomeAllResponseVO
import org.json.JSONObject

class BannerFloor(
    context: ComponentActivity,
    pageEngine: PageEngine,
    i: Int,
    floorData: HomeAllResponseVO
) : BaseFloor(context, pageEngine, i, floorData) {

    override fun createCards() {
        val singleLayoutHelper = SingleLayoutHelper()
        val component: ComponentResponseDTO? = floorData.component
        wrapperPadding(context, singleLayoutHelper, component?.padding)
        val vBaseAdapter = VBaseAdapter<HomeAllResponseVO>(context, 1)
        vBaseAdapter.setLayoutId(R.layout.layout_home_hg_banner)
        vBaseAdapter.setLayoutHelper(singleLayoutHelper)
        vBaseAdapter.setHolderCreater(VBaseAdapter.IHolderCreater<HomeAllResponseVO> { context, itemView ->
            BannerHolder(context, itemView)
        })
        // The floor's own response object is added once as the item, so this card adds one entry
        // to getItemCount.
        vBaseAdapter.addItem(floorData)
        val pageType = pageEngine.pageType
        val pageName = pageEngine.pageName
        val title = floorData.title ?: ""
        val prefix = pageEngine.prefix
        val buildJsonObject = JSONObject()
        buildJsonObject.put("pageName_var", pageName)
        buildJsonObject.put("pageType_var", pageType)
        buildJsonObject.put("module_var", "图片广告")
        buildJsonObject.put("moduleTitle_var", title)
        if (prefix != null) {
            buildJsonObject.put("tmp_prefix", prefix)
        }
        vBaseAdapter.setTag(R.id.trace, buildJsonObject)
        // The card's first bind calls ensureLoaded. Only once per floor, that calls
        // pageEngine.preloadFloors with this floor's index.
        attachListener(vBaseAdapter)
        cards.add(vBaseAdapter)
    }
}
