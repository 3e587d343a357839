/*
 * Shows search results as LinearProductHolder rows and opens product detail on click. Only when
 * pageName equals "搜索结果页" does a click also send two GIO tracking calls, and each row gets a
 * page-info tag. pageName, originPage and keyword must be set before binding, since convert reads
 * them each time.
 */
package com.selravik.home.adapter

import android.view.View
import android.view.ViewGroup
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.common.holder.LinearProductHolder
import com.selravik.common.preload.PreLoadAdapter
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.gio.GIOHelper

class SearchNewAdapter :
    PreLoadAdapter<SpuDTO, LinearProductHolder>(
        R.layout.item_layout_search) {
    //GIO埋点
    var pageName: String = "0"
    var originPage: String = "0"
    var keyword: String? = "0"

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): LinearProductHolder {
        return createProductHolder(parent)
    }

    fun createProductHolder(parent: ViewGroup?): LinearProductHolder {
        val view = getItemView(mLayoutResId, parent)
        return LinearProductHolder(mContext, view, 6, true, false)
    }

    override fun convert(holder: LinearProductHolder, spuDTO: SpuDTO?) {
        if (spuDTO == null) {
            return
        }
        holder.bindItem(spuDTO)
        // 点击间隔取默认值
        holder.itemView.clickWithTrigger { _: View ->
            ActivityLauncher.openProductDetail(mContext,spuDTO.spuId)
            if ("搜索结果页" == pageName) {
                pageName.let {
                    // pageName is passed for all four page arguments.
                    GIOHelper.trackEntranceClick(
                        it, it, it, it, holder.adapterPosition,
                        spuDTO.spuName
                    )
                }
                // A null keyword is sent as "0".
                GIOHelper.trackSearchResultClick(originPage, keyword ?: "0")
            }
        }
        //添加跳转页 tag id
        if ("搜索结果页" == pageName) {

            pageName.let {
                // The tag is only set, never cleared, so a row bound while pageName held another
                // value keeps any tag it already had.
                holder.itemView.setTag(
                    R.id.tag_from_page_info,
                    GIOHelper.buildPageParams(it, it, "0", "0")
                )
            }

        }

    }
}
