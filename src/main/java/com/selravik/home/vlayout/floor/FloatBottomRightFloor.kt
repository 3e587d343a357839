/*
 * Builds a floating card and wires its tap to navigation and event reporting. A FloatLayoutHelper
 * places the layout_home_hg_float view at a Y offset of 155dp, which DpUtil converts to pixels,
 * and FloatHolder binds it. The item is added only when the floor has a component. A tracking
 * JSONObject is stored on the adapter under R.id.data, and the click handler reads a JSON tag from
 * the clicked view and adds position fields before reporting moduleClick.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.activity.ComponentActivity
import com.alibaba.android.vlayout.layout.FloatLayoutHelper
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.utils.DpUtil
import com.selravik.gio.GIOHelper
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.FloatHolder
import com.selravik.home.vo.HomeAllResponseVO
import org.json.JSONObject

/**
 * 右下角悬浮窗楼层
 */
class FloatBottomRightFloor(context: ComponentActivity, pageEngine: PageEngine, header: Int, floorData: HomeAllResponseVO) : BaseFloor(context, pageEngine, header, floorData) {
    override fun createCards() {
        val floatLayoutHelper = FloatLayoutHelper()
        floatLayoutHelper.setAlignType(3)
        floatLayoutHelper.setY(DpUtil.dp2px(activity, 155.0f))
        val vBaseAdapter = VBaseAdapter<HomeAllResponseVO>(activity, 29)
        vBaseAdapter.setLayoutId(R.layout.layout_home_hg_float)
        vBaseAdapter.setLayoutHelper(floatLayoutHelper)
        vBaseAdapter.setHolderClass(FloatHolder::class.java)
        vBaseAdapter.setHolderCreater(object : VBaseAdapter.IHolderCreater<HomeAllResponseVO> {
            override fun createHolder(context: Context, view: View): FloatHolder {
                return FloatHolder(context, view)
            }
        })
        if (floorData.component != null) {
            vBaseAdapter.addItem(floorData)
        }
        // 点击悬浮窗：跳转第一条内容的路由并上报点击事件
        vBaseAdapter.itemClickWithTrigger { view: View, _: Int, item: HomeAllResponseVO ->
            val contentList = item.contentList
            // A null or empty content list ends the tap with no navigation and no report.
            // Otherwise only the first entry is used, for both the route and the reported title.
            if (contentList == null || contentList.isEmpty()) {
                return@itemClickWithTrigger
            }
            val floatDTO = item.contentList[0]
            // An empty route skips navigation, but the click event below is still reported.
            if (!TextUtils.isEmpty(floatDTO.route)) {
                BizRouterUtil.route(activity, Uri.parse(floatDTO.route ?: ""), null)
            }
            // If the view has no JSONObject tag, the route above has already run but no event is
            // sent. The puts below write into that tag object, so the position fields stay on it
            // after the tap.
            val jsonObject = view.getTag(R.id.data) as? JSONObject
            if (jsonObject != null) {
                var title = floatDTO.title
                jsonObject.put("position_var", "0")
                // A null or blank title, for example "  ", is reported as positionName_var "0",
                // and position_var is always "0" because only entry 0 is used.
                if (title == null || title.isBlank()) {
                    title = "0"
                }
                jsonObject.put("positionName_var", title)
                GIOHelper.reportEvent("moduleClick", jsonObject)
            }
        }
        val name = engine.pageName
        val type = engine.pageType
        val title = floorData.title
        val tmpPrefix = engine.prefix
        // Both pageName and pageType must be non-null, or the !! throws before the card is added
        // to cards.
        val jsonObject = JSONObject().put("pageName_var", name!!).put("pageType_var", type!!)
        jsonObject.put("module_var", "悬浮")
        jsonObject.put("moduleTitle_var", title)
        if (tmpPrefix != null) {
            jsonObject.put("tmp_prefix", tmpPrefix)
        }
        vBaseAdapter.setTag(R.id.data, jsonObject)
        attachListener(vBaseAdapter)
        cards.add(vBaseAdapter)
    }
}
