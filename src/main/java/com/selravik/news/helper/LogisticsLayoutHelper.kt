/*
 * Builds the ordered list of vlayout adapters that a RecyclerView uses to show a sequence of
 * logistics messages. createAdapters walks the messages in input order and branches on each
 * message's type. Time, title and service-title messages each become a single-row adapter. Spu and
 * service messages become a list adapter with one row per spu entry, followed by a footer adapter.
 * Unknown messages become one row holding the whole message. Every adapter gets a layout resource,
 * a layout helper and a holder factory before it is appended, so adapter order follows message
 * order. Tapping an spu or service row sends that row's route to BizRouterUtil.
 */
package com.selravik.news.helper

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.app.R
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.home.vlayout.base.OnItemClickListener
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.news.holder.LogisticsFooterHolder
import com.selravik.news.holder.LogisticsListHolder
import com.selravik.news.holder.LogisticsServiceHolder
import com.selravik.news.holder.LogisticsTimeHolder
import com.selravik.news.holder.LogisticsTitleHolder
import com.selravik.news.holder.LogisticsUnknownHolder
import com.selravik.news.holder.ServiceTitleHolder
import com.selravik.news.vo.LogisticsMsgVO
import com.selravik.news.vo.LogisticsSpusVo

public object LogisticsLayoutHelper {
    /**
     * Returns an empty list for empty input. Each message adds zero, one or two adapters, so the
     * result can be longer or shorter than items.
     */
    fun createAdapters(context: Context, items: List<LogisticsMsgVO>): List<DelegateAdapter.Adapter<out RecyclerView.ViewHolder>> {
        val result = ArrayList<DelegateAdapter.Adapter<out RecyclerView.ViewHolder>>()
        items.forEach {

            // This when has no else branch, so a message whose type matches none of these
            // constants adds no adapter and is silently dropped.
            when {
                it.type == LogisticsMsgVO.typeTime -> {
                    // SingleLayoutHelper lays out exactly one item, which matches the single
                    // addItem call below.
                    val layoutHelper = SingleLayoutHelper()
                    //Adapter
                    val adapter = VBaseAdapter<Long>(context, LogisticsMsgVO.typeTime)
                    adapter.layoutId = R.layout.item_layout_logistics_time
                    adapter.layoutHelper = layoutHelper
                    adapter.holderCreater = VBaseAdapter.IHolderCreater<Long> { context, view -> LogisticsTimeHolder(context, view) }
                    // The only row in this adapter is the message's time value, rendered by
                    // LogisticsTimeHolder.
                    adapter.addItem(it.time)
                    result.add(adapter)
                }
                it.type == LogisticsMsgVO.typeTitle -> {
                    val layoutHelper = SingleLayoutHelper()
                    //Adapter
                    val adapter = VBaseAdapter<String>(context, LogisticsMsgVO.typeTitle)
                    adapter.layoutId = R.layout.item_layout_logistics_title
                    adapter.layoutHelper = layoutHelper
                    adapter.holderCreater = VBaseAdapter.IHolderCreater<String> { context, view -> LogisticsTitleHolder(context, view) }
                    adapter.addItem(it.stateTitle)
                    // A listener is attached, but its body is empty, so taps on the title row have
                    // no effect.
                    adapter.itemClickListener = object : OnItemClickListener<String> {
                        override fun onItemClick(view: View?, position: Int, data: String?) {
                            // Clicking the title does nothing
                        }
                    }
                    result.add(adapter)
                }
                it.type == LogisticsMsgVO.typeServiceTitle -> {
                    // Same single-row shape as the title branch, but it uses the service-title
                    // layout and ServiceTitleHolder.
                    val layoutHelper = SingleLayoutHelper()
                    //Adapter
                    val adapter = VBaseAdapter<String>(context, LogisticsMsgVO.typeTitle)
                    adapter.layoutId = R.layout.item_layout_service_title
                    adapter.layoutHelper = layoutHelper
                    adapter.holderCreater = VBaseAdapter.IHolderCreater<String> { context, view -> ServiceTitleHolder(context, view) }
                    adapter.addItem(it.stateTitle)
                    adapter.itemClickListener = object : OnItemClickListener<String> {
                        override fun onItemClick(view: View?, position: Int, data: String?) {
                            // Clicking the service title does nothing
                        }
                    }
                    result.add(adapter)
                }
                it.type == LogisticsMsgVO.typeSpu -> {
                    // LinearLayoutHelper's argument is the divider height between stacked rows.
                    // Zero places the spu rows with no gap.
                    val layoutHelper = LinearLayoutHelper(0)
                    //Adapter
                    val adapter = VBaseAdapter<LogisticsSpusVo>(context, LogisticsMsgVO.typeSpu)
                    adapter.layoutId = R.layout.item_layout_logistics_list
                    adapter.layoutHelper = layoutHelper
                    adapter.holderCreater = VBaseAdapter.IHolderCreater<LogisticsSpusVo> { context, view -> LogisticsListHolder(context, view) }
                    // The adapter's item list is replaced by the message's spu list, giving one
                    // row per entry. For example, three spus give three rows.
                    adapter.items = it.spu
                    adapter.itemClickListener = object : OnItemClickListener<LogisticsSpusVo> {
                        override fun onItemClick(view: View?, position: Int, d: LogisticsSpusVo?) {
                            //open
                            val vo = d as LogisticsSpusVo
                            openRoute(vo)
                        }

                        // Parses the row's route string into a Uri and hands it to
                        // BizRouterUtil.navigate with the captured context and a null third
                        // argument.
                        fun openRoute(vo: LogisticsSpusVo) {
                            BizRouterUtil.navigate(context, Uri.parse(vo.route), null)
                        }
                    }
                    result.add(adapter)

                    // The footer is appended right after the list, so a message with three spus
                    // contributes a three-row adapter followed by a one-row footer adapter.
                    val footerLayoutHelper = SingleLayoutHelper()
                    //Adapter
                    val footerAdapter = VBaseAdapter<LogisticsMsgVO>(context, LogisticsMsgVO.typeFooter)
                    footerAdapter.layoutId = R.layout.item_layout_logistics_footer
                    footerAdapter.layoutHelper = footerLayoutHelper
                    footerAdapter.holderCreater = VBaseAdapter.IHolderCreater<LogisticsMsgVO> { context, view -> LogisticsFooterHolder(context, view) }
                    // The footer's single item is the whole message rather than one spu, so
                    // LogisticsFooterHolder can read any field of it.
                    footerAdapter.addItem(
                            it)
                    result.add(footerAdapter)
                }
                it.type == LogisticsMsgVO.typeService -> {
                    // Mirrors the spu branch: a gapless list of the message's spu entries, then a
                    // footer. Only the layout and the holder class differ.
                    val layoutHelper = LinearLayoutHelper(0)
                    //Adapter
                    val adapter = VBaseAdapter<LogisticsSpusVo>(context, LogisticsMsgVO.typeService)
                    adapter.layoutId = R.layout.item_layout_logistics_service
                    adapter.layoutHelper = layoutHelper
                    adapter.holderCreater = VBaseAdapter.IHolderCreater<LogisticsSpusVo> { context, view -> LogisticsServiceHolder(context, view) }
                    adapter.items = it.spu
                    // Routing on tap works the same way as for spu rows: the tapped entry's route
                    // is parsed and passed to BizRouterUtil.navigate.
                    adapter.itemClickListener = object : OnItemClickListener<LogisticsSpusVo> {
                        override fun onItemClick(view: View?, position: Int, d: LogisticsSpusVo?) {
                            //open
                            val vo = d as LogisticsSpusVo
                            openRoute(vo)
                        }

                        fun openRoute(vo: LogisticsSpusVo) {
                            BizRouterUtil.navigate(context, Uri.parse(vo.route), null)
                        }
                    }
                    result.add(adapter)

                    val footerLayoutHelper = SingleLayoutHelper()
                    //Adapter
                    val footerAdapter = VBaseAdapter<LogisticsMsgVO>(context, LogisticsMsgVO.typeFooter)
                    footerAdapter.layoutId = R.layout.item_layout_logistics_footer
                    footerAdapter.layoutHelper = footerLayoutHelper
                    footerAdapter.holderCreater = VBaseAdapter.IHolderCreater<LogisticsMsgVO> { context, view -> LogisticsFooterHolder(context, view) }
                    footerAdapter.addItem(
                            it)
                    result.add(footerAdapter)
                }
                it.type == LogisticsMsgVO.typeUnknown -> {
                    // Unknown messages reuse the service row layout but are bound by
                    // LogisticsUnknownHolder, which receives the full message as its only item.
                    val layoutHelper = SingleLayoutHelper()
                    //Adapter
                    val adapter = VBaseAdapter<LogisticsMsgVO>(context, LogisticsMsgVO.typeUnknown)
                    adapter.layoutId = R.layout.item_layout_logistics_service
                    adapter.layoutHelper = layoutHelper
                    adapter.holderCreater = VBaseAdapter.IHolderCreater<LogisticsMsgVO> { context, view -> LogisticsUnknownHolder(context, view) }
                    adapter.addItem(it)
                    result.add(adapter)
                }
            }
        }
        // Callers can feed this list straight into a DelegateAdapter, because its order already
        // matches the on-screen order of sections.
        return result
    }
}
