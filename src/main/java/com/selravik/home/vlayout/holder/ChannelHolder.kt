/*
 * Binds a home-feed channel card from a HomeAllResponseVO: onBindData casts the item and passes it
 * to bindChannels, which hides the card when the content list is null or empty and otherwise fills
 * up to three slots from its first three entries. Slots one and two are filled by private helpers
 * and slot three inline; each sets title, subtitle, first picture with a placeholder, and a click
 * listener. A click first reports tracking with the slot index 0, 1 or 2, then navigates to the
 * entry's route if one is present. Tracking only happens when a JSONObject is already stored as a
 * tag on itemView.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selravik.app.R
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.gio.GIOHelper
import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO
import org.json.JSONObject

/**
 * @Description: 频道
 */
class ChannelHolder(context: Context, itemView: View) : VBaseHolder<Any>(context, itemView) {
    
    override fun onBindData(position: Int, data: Any) {
        // item(卡片)的数据
        val vo = data as HomeAllResponseVO
        bindChannels(vo)
    }
    
    // 绑定动态频道
    fun bindChannels(item: HomeAllResponseVO) {
        val channelCl = itemView.findViewById<ConstraintLayout>(R.id.channelCl)
        if (item.contentList.isNullOrEmpty()) {
            // GONE also removes the card's space from the layout, and the slot bindings below are
            // skipped.
            channelCl.visibility = View.GONE
            return
        }
        // Needed because an earlier bind on this same view may have set it to GONE.
        channelCl.visibility = View.VISIBLE
        // Each slot is bound only when the list is long enough to have its entry. A list of three
        // or more binds all three slots.
        when (item.contentList.size) {
            // With one entry, only slot one's views and listener are set; slots two and three are
            // not touched.
            1 -> bindChannelOne(item)
            
            2 -> {
                bindChannelOne(item)
                bindChannelTwo(item)
            }
            
            else -> {
                bindChannelOne(item)
                bindChannelTwo(item)
                itemView.findViewById<TextView>(R.id.channelBottomTitle).text =
                        item.contentList[2].title
                itemView.findViewById<TextView>(R.id.channelBottomSubTitle).text =
                        item.contentList[2].subtitle
                // When the picture list is null or empty no load is issued, so the image view is
                // left as it was.
                if (!item.contentList[2].pictures.isNullOrEmpty()) {
                    HGImageLoaderManager.load(
                            ImageLoaderOptions.Builder(itemView.findViewById<ImageView>(R.id.channelBottomIv),
                                    item.contentList!![2].pictures!![0] ?: "")
                                    .setPlaceholder(R.drawable.placeholder)
                                    .build())
                }
                itemView.findViewById<ConstraintLayout>(R.id.channelThreeLlThree)
                        .setOnClickListener {
                            // The entry is read from the captured item when the click happens, not
                            // when the listener is set.
                            val dto = item.contentList[2]
                            reportModuleClickGio(dto.title, 2, dto.route)
                            // A null route still sends the tracking events but skips navigation.
                            dto.route?.run {
                                BizRouterUtil.navigate(
                                        context, Uri.parse(this), null
                                )
                            }
                        }
            }
        }
    }
    
    // 绑定动态频道1
    private fun bindChannelOne(vo: HomeAllResponseVO) {
        // Index 0 exists because bindChannels only calls this for a non-empty list.
        val dto: ContentListResponseDTO = vo.contentList[0]
        itemView.findViewById<TextView>(R.id.channelBuyTitle).text = dto.title
        itemView.findViewById<TextView>(R.id.channelBuySubTitle).text = dto.subtitle
        if (!dto.pictures.isNullOrEmpty()) {
            HGImageLoaderManager.load(
                    ImageLoaderOptions.Builder(itemView.findViewById<ImageView>(R.id.channelBuyImage),
                            dto.pictures!![0] ?: "")
                            .setPlaceholder(R.drawable.placeholder)
                            .build())
        }
        itemView.findViewById<ConstraintLayout>(R.id.channelThreeLlOne).setOnClickListener {
            reportModuleClickGio(dto.title, 0, dto.route)
            dto.route?.run {
                BizRouterUtil.navigate(context, Uri.parse(this), null)
            }
        }
    }
    
    // 绑定动态频道2
    private fun bindChannelTwo(vo: HomeAllResponseVO) {
        // Only called when the list has at least two entries, so index 1 exists.
        val dto: ContentListResponseDTO = vo.contentList[1]
        itemView.findViewById<TextView>(R.id.channelTopTitle).text = dto.title
        itemView.findViewById<TextView>(R.id.channelTopSubTitle).text = dto.subtitle
        if (!dto.pictures.isNullOrEmpty()) {
            HGImageLoaderManager.load(
                    ImageLoaderOptions.Builder(itemView.findViewById<ImageView>(R.id.channelTopIv),
                            dto.pictures!![0] ?: "")
                            .setPlaceholder(R.drawable.placeholder)
                            .build())
        }
        itemView.findViewById<ConstraintLayout>(R.id.channelThreeLlTwo).setOnClickListener {
            reportModuleClickGio(dto.title, 1, dto.route)
            dto.route?.run {
                BizRouterUtil.navigate(context, Uri.parse(this), null)
            }
        }
    }
    
    // 上报模块点击埋点；商品详情路由额外上报入口点击
    private fun reportModuleClickGio(title: String?, position: Int, route: String?) {
        // If no tag is stored under this key, or it is not a JSONObject, the click sends no
        // tracking at all.
        val tag = itemView.getTag(2131297145)
        if (tag is JSONObject) {
            // put overwrites the keys on the shared tag object, so every click changes the object
            // that later clicks also send.
            tag.put("position_var", position.toString())
            // A null or blank title is sent as "0".
            tag.put("positionName_var", if (title.isNullOrBlank()) "0" else title)
            GIOHelper.track("moduleClick", tag)
            // For example, route "/pages/product/detail?id=5" sends both moduleClick and
            // entranceClick, while "/pages/home" sends only moduleClick.
            if (route != null && route.startsWith("/pages/product/detail")) {
                GIOHelper.track("entranceClick", tag)
            }
        }
    }
}
