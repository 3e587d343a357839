/*
 * Builds one gift-receive tip card from the floor data and routes taps to the component's picture
 * link. A SingleLayoutHelper takes its padding and background color from the component, and
 * GiftReceiveTipHolder binds the layout_home_hg_gift_receive view. The adapter then goes through
 * attachListener before joining cards.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.activity.ComponentActivity
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.GiftReceiveTipHolder
import com.selravik.home.vo.HomeAllResponseVO

/**
 * 礼包领取提示楼层
 */
class GiftReceiveTipFloor(context: ComponentActivity, pageEngine: PageEngine, header: Int, floorData: HomeAllResponseVO) : BaseFloor(context, pageEngine, header, floorData) {
    override fun createCards() {
        val singleLayoutHelper = SingleLayoutHelper()
        wrapperPadding(activity, singleLayoutHelper, floorData.component?.padding)
        setBackgroundColor(singleLayoutHelper, floorData.component?.backgroundColor)
        val vBaseAdapter = VBaseAdapter<HomeAllResponseVO>(activity, 41)
        vBaseAdapter.setLayoutId(R.layout.layout_home_hg_gift_receive)
        vBaseAdapter.setLayoutHelper(singleLayoutHelper)
        vBaseAdapter.setHolderCreater(object : VBaseAdapter.IHolderCreater<HomeAllResponseVO> {
            override fun createHolder(context: Context, view: View): GiftReceiveTipHolder {
                return GiftReceiveTipHolder(context, view)
            }
        })
        // The item is added even when component is null. In that case the padding and background
        // calls above receive null.
        vBaseAdapter.addItem(floorData)
        // 点击时跳转组件配置的图片链接
        vBaseAdapter.itemClickWithTrigger { _: View, _: Int, item: HomeAllResponseVO ->
            val component = item.component
            // A null component or an empty pictureLink makes the tap do nothing, which also keeps
            // a null link from reaching Uri.parse.
            if (TextUtils.isEmpty(component?.pictureLink)) {
                return@itemClickWithTrigger
            }
            val componentActivity = activity
            val component2 = item.component
            // The link is read again from item.component, the same property that was checked
            // above, and passed to BizRouterUtil with no extra data.
            BizRouterUtil.route(componentActivity, Uri.parse(component2?.pictureLink), null)
        }
        attachListener(vBaseAdapter)
        cards.add(vBaseAdapter)
    }
}
