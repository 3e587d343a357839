/*
 * Builds the single card for a channel floor. createCards sets up a one-item layout helper with
 * the floor's padding and background colour. It wraps the whole floor data in an adapter that
 * creates a ChannelHolder for each item and tags the adapter with tracking JSON. It then attaches
 * the floor's listener and adds the adapter to the floor's cards.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import app.text.CommonUtils
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.app.R
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.ChannelHolder
import com.selravik.home.vo.HomeAllResponseVO

/**
 * 分类频道
 */
class ChannelFloor(activity: ComponentActivity, pageEngine: PageEngine, floorIndex: Int, floorData: HomeAllResponseVO) :
    com.selravik.home.vlayout.floor.BaseFloor(activity, pageEngine, floorIndex, floorData) {

    override fun createCards() {
        // SingleLayoutHelper lays out exactly one item, which matches the single addItem below.
        val helper = SingleLayoutHelper()
        wrapperPadding(activity, helper, floorData.component?.padding)
        setBackgroundColor(helper,floorData.component?.backgroundColor)
        val card = VBaseAdapter<HomeAllResponseVO>(activity, 5).apply {
            setLayoutId(R.layout.layout_home_hg_channel)
            setLayoutHelper(helper)
            setHolderCreater(object : VBaseAdapter.IHolderCreater<HomeAllResponseVO> {
                override fun createHolder(context: Context, itemView: View): ChannelHolder {
                    return ChannelHolder(context, itemView)
                }
            })
            // The sole item is the floor data object itself, not a list taken from it.
            addItem(floorData)

            val pageName = pageEngine.pageName
            val pageType = pageEngine.pageType
            // A missing title becomes an empty string, so the JSON always gets a moduleTitle_var
            // value.
            val moduleTitle = floorData.title ?: ""
            val tmp_prefix = pageEngine.prefix
            val jsonObject = CommonUtils.buildJsonObject("pageName_var",pageName, "pageType_var",pageType)
            // The module name is the fixed string "频道" here, whereas the featured floors use
            // tabName.
            jsonObject.put("module_var","频道")
            jsonObject.put("moduleTitle_var",moduleTitle)
            // The tmp_prefix key is written only when the page engine has a prefix; otherwise the
            // JSON has no such entry.
            if (tmp_prefix != null) {
                jsonObject.put("tmp_prefix",tmp_prefix)
            }
            setTag(2131297145, jsonObject)
        }
        // The same adapter gets the listener and goes into cards, so whatever reads cards sees a
        // wired-up adapter.
        attachListener(card)
        cards.add(card)
    }
}
