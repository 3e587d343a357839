/*
 * Builds the small banner floor as a horizontal LinearLayoutHelper card with one adapter item per
 * content entry, using the component's background and padding. Clicking an entry that has a route
 * opens it through BizRouterUtil, then records analytics through GIOHelper. The analytics events
 * differ by component configuration and by route.
 */
package com.selravik.home.vlayout.floor

import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.selravik.app.R
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.gio.GIOHelper
import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.OnItemClickListener
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vo.HomeAllResponseVO

/**
 * 小banner样式
 *
 */
class SmallBannerFloor(
    activity: ComponentActivity,
    engine: PageEngine,
    index: Int,
    vo: HomeAllResponseVO
) : BaseFloor(activity, engine, index, vo) {

    override fun createCards() {
        val helper = LinearLayoutHelper(LinearLayout.HORIZONTAL)
        setBackgroundColor(helper, floorData.component?.backgroundColor)
        wrapperPadding(
            activity, helper, floorData.component?.padding
        )
        val adapter =
            VBaseAdapter<ContentListResponseDTO>(activity, 8)
        adapter.setLayoutId(R.layout.small_banner_item)
        adapter.setLayoutHelper(helper)
        adapter.setHolderCreater(SmallBannerCardCreator)
        // Each element of contentList becomes its own item, so the click callback gets that entry
        // and its position in the list.
        adapter.setItems(floorData.contentList)
        /**
         * 设置点击事件
         */
        adapter.setItemClickListener(object :
            OnItemClickListener<ContentListResponseDTO> {
            override fun onItemClick(itemView: View?, position: Int, data: ContentListResponseDTO) {
                // Entries with a null or empty route are neither navigated to nor tracked.
                if (!data.route.isNullOrEmpty()) {
                    BizRouterUtil.navigate(activity, Uri.parse(data.route), null)
                    // Component type 12 with template 0 and style 0 is tracked with fixed labels,
                    // position 0 and title "0". It returns before the general events are sent.
                    if (floorData.component?.componentType == 12L && floorData.component?.template == 0L && floorData.component?.style == 0L) {
                        GIOHelper.trackModuleClick(
                            engine.pageType,
                            engine.pageName,
                            "新用户",
                            "新用户",
                            0, "0",
                            engine.prefix
                        )
                        return
                    }
                    GIOHelper.trackModuleClick(
                        engine.pageType,
                        engine.pageName,
                        "图片广告",
                        floorData.title ?: "",
                        position,
                        data.title ?: "",
                        engine.prefix
                    )
                    // The non-null assertion relies on the non-empty check above. Routes starting
                    // with the product detail path also send an entrance click, with "0" as the
                    // fallback for missing titles.
                    if (data.route!!.startsWith("/pages/product/detail")) {
                        GIOHelper.trackEntranceClick(
                            engine.pageType,
                            engine.pageName,
                            "图片广告",
                            floorData.title ?: "0",
                            position,
                            data.title ?: "0"
                        )
                    }
                }
            }
        })
        attachListener(adapter)
        cards.add(adapter)
    }
}
