/*
 * Shows one kind of message list, chosen by the "type" intent extra, with pull-to-refresh and
 * cursor-based load-more. LogisticsViewModel delivers each page of MessageListDTO through
 * messageListDTO. The observer flattens each message into a run of LogisticsMsgVO rows: a time
 * row, then title and content rows that depend on messageType. It then builds sub-adapters for the
 * DelegateAdapter through LogisticsLayoutHelper. The listeners set isRefresh and lastMsgId before
 * each request, because the observer reads them to decide whether to replace or append adapters
 * and where the next page starts.
 */
package com.selravik.news

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.news.dto.MessageListDTO
import com.selravik.news.helper.LogisticsLayoutHelper
import com.selravik.news.vm.LogisticsViewModel
import com.selravik.news.vo.LogisticsMsgVO
import com.selravik.news.vo.LogisticsSpusVo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_logistics_msg_list.*

@Route(path = "/pages/message/list")
class LogisticsMsgListActivity : CommonTitleAppActivity() {

    var layoutManager: VirtualLayoutManager? = null
    var delegateAdapter: DelegateAdapter? = null
    var type: String? = null
    // A value of 0 asks for the first page; the observer replaces it with the last message's id
    // after each page.
    var lastMsgId: Long = 0L
    var hasMore: Boolean = false
    val logisticsViewModel: LogisticsViewModel by viewModels()
    var pageSize = 20
    // Starts true, so the first page loaded by loadData replaces the adapters rather than
    // appending.
    var isRefresh = true

    override fun getLayoutId() = R.layout.activity_logistics_msg_list

    override fun initView() {
        // Also sent with every load request; when it is null or empty, loadData makes no initial
        // request.
        type = intent.getStringExtra("type")
        val title = when(type){
            "0" -> getString(R.string.ui_message_logic_title_0)
            "1" -> getString(R.string.ui_message_logic_title_1)
            "2" -> getString(R.string.ui_message_logic_title_2)
            else -> getString(R.string.ui_message_logic_title_de)
        }
        titleView.setTitle(title)
        layoutManager = VirtualLayoutManager(this)
        logisticsRv.layoutManager = layoutManager
        // One shared pool with a cap per row type; SPU rows may keep up to 8 recycled views, and
        // the single-row types only 1.
        val recycledViewPool = RecyclerView.RecycledViewPool()
        logisticsRv.setRecycledViewPool(recycledViewPool)
        recycledViewPool.setMaxRecycledViews(LogisticsMsgVO.getTypeTime(), 1)
        recycledViewPool.setMaxRecycledViews(LogisticsMsgVO.getTypeTitle(), 1)
        recycledViewPool.setMaxRecycledViews(LogisticsMsgVO.getTypeSpu(), 8)
        recycledViewPool.setMaxRecycledViews(LogisticsMsgVO.getTypeService(), 5)
        recycledViewPool.setMaxRecycledViews(LogisticsMsgVO.getTypeServiceTitle(), 1)
        recycledViewPool.setMaxRecycledViews(LogisticsMsgVO.getTypeFooter(), 1)
        recycledViewPool.setMaxRecycledViews(LogisticsMsgVO.getTypeUnknown(), 1)
        delegateAdapter = DelegateAdapter(layoutManager, false)
        logisticsRv.adapter = delegateAdapter
    }

    override fun initListener() {
        messageListRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Set before any request, so the next page observed is appended.
                isRefresh = false
                if (hasMore) {
                    logisticsViewModel.loadMessages(messageListRefresh, lastMsgId, type)
                } else {
                    ToastUtils.show(this@LogisticsMsgListActivity, "到底了")
                    // SmartRefresh arguments: no delay, success, and no more data, which stops
                    // further load-more.
                    messageListRefresh.finishLoadMore(0, true, true)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                // Rewinding the cursor together with isRefresh true makes the reply replace the
                // whole list.
                lastMsgId = 0
                logisticsViewModel.loadMessages(messageListRefresh, lastMsgId, type)
            }
        })
    }

    override fun loadData() {
        if (!type.isNullOrEmpty()) {
            logisticsViewModel.loadMessages(messageListRefresh, lastMsgId, type)
        }
        // Registered after the request is made; LiveData still delivers the value once this
        // activity's lifecycle is active.
        logisticsViewModel.messageListDTO.observe(
            this,
            Observer {
                val converted = buildMessageList(it)
                // Changes the rows in place, so the returned list is not needed here.
                assignItemTypes(converted)

                val adapters = LogisticsLayoutHelper.createAdapters(this, converted)
                if (isRefresh) {
                    delegateAdapter?.setAdapters(adapters)
                } else {
                    delegateAdapter?.addAdapters(adapters)
                }
                delegateAdapter?.notifyDataSetChanged()
                // Counted on the messages received, not on the flattened rows. With pageSize 20, a
                // page of 20 allows another load and a page of 19 ends paging. An empty page sets
                // hasMore false and resets lastMsgId to 0.
                hasMore = it.size >= pageSize
                // The id of the last message is the cursor for the next page
                lastMsgId = it.lastOrNull()?.msgId ?: 0L
            }
        )
    }

    // Copies each row's type into itemType and returns the same list it was given.
    fun assignItemTypes(logisticsMsgVOS: List<LogisticsMsgVO>): List<LogisticsMsgVO> {
        logisticsMsgVOS.forEach { item ->
            item.itemType = item.type
        }
        return logisticsMsgVOS
    }

    // Each message yields a time row carrying pushTime. Type 0 adds nothing more. Type 1 adds a
    // title row and an SPU row. Type 2 adds a service-title row and a service row. Any other type
    // adds a service-title row and an unknown row built from desc and imgUrl. For example,
    // messages of types 0 and 1 give 4 rows.
    private fun buildMessageList(messageListDTOList: List<MessageListDTO>): List<LogisticsMsgVO> {
        val list = java.util.ArrayList<LogisticsMsgVO>()
        for (dto in messageListDTOList) {
            list.add(LogisticsMsgVO(
                dto.pushTime,
                LogisticsMsgVO.getTypeTime(),
                null,
                null,
                null,
                null)
            )
            when(dto.messageType) {
                0L -> {
                }
                1L -> {
                    list.add(LogisticsMsgVO(
                        null,
                        LogisticsMsgVO.getTypeTitle(),
                        dto.title,
                        null,
                        null,
                        null)
                    )
                    list.add(LogisticsMsgVO(
                        null,
                        LogisticsMsgVO.getTypeSpu(),
                        null,
                        null,
                        null,
                        dto.items?.map { LogisticsSpusVo(
                            it.imgUrl ?: "",
                            it.router ?: "",
                            it.desc ?: "") }
                    )
                    )
                }
                2L -> {
                    list.add(LogisticsMsgVO(
                        null,
                        LogisticsMsgVO.getTypeServiceTitle(),
                        dto.title,
                        null,
                        null,
                        null)
                    )
                    list.add(LogisticsMsgVO(
                        null,
                        LogisticsMsgVO.getTypeService(),
                        null,
                        null,
                        null,
                        dto.items?.map { LogisticsSpusVo(
                            it.imgUrl ?: "",
                            it.router ?: "",
                            it.desc ?: "") })
                    )
                }
                else -> {
                    // Unrecognised message types reuse the service-title row for their title.
                    list.add(LogisticsMsgVO(
                        null,
                        LogisticsMsgVO.getTypeServiceTitle(),
                        dto.title,
                        null,
                        null,
                        null)
                    )
                    list.add(LogisticsMsgVO(
                        null,
                        LogisticsMsgVO.getTypeUnknown(),
                        dto.desc,
                        null,
                        dto.imgUrl,
                        null)
                    )
                }
            }
        }
        return list
    }
}
