/*
 * Shows the message-center list. initView sets the title and attaches a vertical RecyclerView to
 * the adapter. loadData observes the view model's list and replaces the adapter data on each
 * emission. onResume asks the view model to reload, so the counts refresh whenever the screen
 * returns. A tapped row with a non-empty route is opened through the router.
 */
package com.selravik.news

import android.net.Uri
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.news.adapter.MessageCenterAdapter
import com.selravik.news.vm.MessageCenterViewModel

/**
 * 消息中心: one row per message type with its unread count. A row opens its route, e.g. the
 * logistics messages (/pages/message/list?type=...). The counts reload on each resume.
 */
@Route(path = "/pages/message/center")
class MessageCenterActivity : CommonTitleAppActivity() {

    private val messageCenterViewModel: MessageCenterViewModel by viewModels()

    /**
     * Created with the activity, so initView and initListener use the same instance.
     */
    private val adapter = MessageCenterAdapter()

    override fun getLayoutId() = R.layout.activity_message_center

    override fun initView() {
        titleView.setTitle("消息中心")
        val recyclerView = findViewById<RecyclerView>(R.id.messageCenterRv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun initListener() {
        adapter.setOnItemClickListener { _, _, position ->
            val route = adapter.data[position].route
            if (!route.isNullOrEmpty()) {
                BizRouterUtil.navigate(this, Uri.parse(route), null)
            }
        }
    }

    override fun loadData() {
        // With the activity as lifecycle owner, updates stop with its lifecycle. Each emission
        // replaces the whole list rather than merging it.
        messageCenterViewModel.messageCenterList.observe(this, Observer {
            adapter.setNewData(it)
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so returning from a message list reloads the
        // unread counts.
        messageCenterViewModel.loadMessageCenter()
    }
}
