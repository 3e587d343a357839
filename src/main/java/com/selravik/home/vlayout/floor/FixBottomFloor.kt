/*
 * Builds the single card of a pinned floor. A FixLayoutHelper holds the layout_home_hg_fix view in
 * place and FixHolder binds the floor data. A tracking JSONObject with page, module and title
 * fields is stored on the adapter under R.id.data, and then the adapter goes through
 * attachListener and is appended to cards.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import com.alibaba.android.vlayout.layout.FixLayoutHelper
import com.selravik.app.R
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.FixHolder
import com.selravik.home.vo.HomeAllResponseVO
import org.json.JSONObject

class FixBottomFloor(context: ComponentActivity, pageEngine: PageEngine, header: Int, floorData: HomeAllResponseVO) : BaseFloor(context, pageEngine, header, floorData) {
    override fun createCards() {
        val fixLayoutHelper = FixLayoutHelper(3, 0, 0)
        fixLayoutHelper.setSketchMeasure(true)
        val vBaseAdapter = VBaseAdapter<HomeAllResponseVO>(activity, 30)
        vBaseAdapter.setLayoutId(R.layout.layout_home_hg_fix)
        vBaseAdapter.setLayoutHelper(fixLayoutHelper)
        vBaseAdapter.setHolderClass(FixHolder::class.java)
        vBaseAdapter.setHolderCreater(object : VBaseAdapter.IHolderCreater<HomeAllResponseVO> {
            override fun createHolder(context: Context, view: View): FixHolder {
                return FixHolder(context, view)
            }
        })
        // Without a component the adapter is still registered with attachListener and cards, but
        // it holds no item.
        if (floorData.component != null) {
            vBaseAdapter.addItem(floorData)
        }
        val name = engine.pageName
        val type = engine.pageType
        val title = floorData.title
        val tmpPrefix = engine.prefix
        // Both pageName and pageType must be non-null here; either !! throws a
        // NullPointerException otherwise.
        val jsonObject = JSONObject().put("pageName_var", name!!).put("pageType_var", type!!)
        jsonObject.put("module_var", "悬浮")
        // With org.json, a null title removes moduleTitle_var instead of storing a null value.
        jsonObject.put("moduleTitle_var", title)
        if (tmpPrefix != null) {
            jsonObject.put("tmp_prefix", tmpPrefix)
        }
        vBaseAdapter.setTag(R.id.data, jsonObject)
        attachListener(vBaseAdapter)
        cards.add(vBaseAdapter)
    }
}
