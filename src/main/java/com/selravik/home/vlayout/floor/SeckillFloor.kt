/*
 * Builds the seckill floor as a single VBaseAdapter card that holds the whole floor data, laid out
 * by a SingleLayoutHelper with padding and background from the component. Unlike the red packet
 * floors, it registers no click handler here. Its analytics tag uses a fixed module name and title
 * instead of the floor title.
 */
package com.selravik.home.vlayout.floor

import androidx.activity.ComponentActivity
import app.text.CommonUtils
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.app.R
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vo.HomeAllResponseVO

/**
 *  秒杀
 */
class SeckillFloor constructor(activity: ComponentActivity, engine: PageEngine, index: Int, vo: HomeAllResponseVO) :
    BaseFloor(activity, engine, index, vo) {
    override fun createCards() {
        val helper = SingleLayoutHelper()
        // Unlike the red packet floors, applyFirst = false is passed here, so the top side is not handled
        // like the rest of the component padding.
        wrapperPadding(
            activity,
            helper,
            floorData.component?.padding,
            applyFirst = false
        )
        setBackgroundColor(helper, floorData.component?.backgroundColor)

        val adapter = VBaseAdapter<HomeAllResponseVO>(activity, 17)
        adapter.setLayoutId(R.layout.layout_home_hg_sce_kill)
        adapter.setLayoutHelper(helper)
        adapter.setHolderCreater(SeckillCardCreator)
        adapter.addItem(floorData)

        val moduleDataString = engine.pageType
        val pageName = engine.pageName
        val spmAb = engine.prefix
        val dataTagJson = CommonUtils.buildJsonObject(
            "pageName_var", pageName,
            "pageType_var", moduleDataString
        )
        // module_var and moduleTitle_var both get the same fixed label, so floorData.title is not
        // used in this tag.
        dataTagJson.put(
            "module_var",
            "限时补贴"
        )
        dataTagJson.put(
            "moduleTitle_var",
            "限时补贴"
        )
        // tmp_prefix is written only when the engine has a prefix.
        if (spmAb != null) {
            dataTagJson.put("tmp_prefix", spmAb)
        }
        adapter.setTag(R.id.tv_item_spm_data_tag, dataTagJson)

        attachListener(adapter)
        cards.add(adapter)
    }
}
