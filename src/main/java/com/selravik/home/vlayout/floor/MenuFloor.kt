/*
 * Builds a five-column grid of channel icons from floorData.contentList and opens an icon's route
 * when it is tapped. createCards sets up a GridLayoutHelper with the component's background colour
 * and padding, binds it to a VBaseAdapter that uses MenuHolderCreator, and adds that adapter to
 * cards. Item clicks go to handleItemClick, which navigates and then sends tracking events.
 */
package com.selravik.home.vlayout.floor

import android.net.Uri
import android.view.View
import androidx.activity.ComponentActivity
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.selravik.app.R
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.gio.GIOHelper
import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.OnItemClickListener
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vo.HomeAllResponseVO

/**
 * 首页业态频道
 */
class MenuFloor(
    activity: ComponentActivity,
    engine: PageEngine,
    index: Int,
    floorData: HomeAllResponseVO
) : BaseFloor(activity, engine, index, floorData) {

    override fun createCards() {
        val layoutHelper = GridLayoutHelper(5)
        // With auto-expand off, a short last row keeps the column width of the full rows; for
        // example, 7 items give rows of 5 and 2, and the 2 do not stretch.
        layoutHelper.setAutoExpand(false)
        setBackgroundColor(layoutHelper, floorData.component?.backgroundColor)
        wrapperPadding(activity, layoutHelper, floorData.component?.padding)

        val adapter = VBaseAdapter<ContentListResponseDTO>(activity, 3).apply {
            setLayoutId(R.layout.item_layout_home_hg_menus)
            setLayoutHelper(layoutHelper)
            setHolderCreater(MenuHolderCreator)
            setItems(floorData.contentList)
            setItemClickListener(object : OnItemClickListener<ContentListResponseDTO> {
                override fun onItemClick(view: View, position: Int, model: ContentListResponseDTO) {
                    handleItemClick(position, model)
                }
            })
        }

        attachListener(adapter)

        cards.add(adapter)
    }

    private fun handleItemClick(position: Int, model: ContentListResponseDTO) {
        // An item with a null or empty route does nothing: it neither navigates nor sends tracking
        // events.
        if (model.route.isNullOrEmpty()) return
        BizRouterUtil.openUri(activity, Uri.parse(model.route), null)
        // A missing floor title or item title is reported as "0".
        GIOHelper.trackModuleClick(engine.pageType,
            engine.pageName,
            "业态图标",
            floorData.title ?: "0",
            position,
            model.title ?: "0",
            engine.prefix
        )

        // Routes under the product detail path also send an entrance event, after the module click
        // event.
        if (model.route?.startsWith("/pages/product/detail") == true) {
            GIOHelper.trackEntranceClick(engine.pageType,
                engine.pageName,
                "业态图标",
                floorData.title ?: "0",
                position,
                model.title ?: "0")
        }
    }
}
