/*
 * Shows a paged list of invite records with pull-to-refresh and load-more, and lets the user share
 * an invitation from a record that is not yet opened. The paging state (pageIndex and isLastPage)
 * is shared by the refresh listener, fetchRecords and the recordData observer. The listeners reset
 * or keep pageIndex and ask the view model for a page. The observer then replaces or appends items
 * depending on whether pageIndex is 0, and advances pageIndex. Sharing fetches an invitation code
 * from InviteService and sends a mini-program path carrying that code through WXShare.
 */
package com.selravik.member

import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.google.gson.Gson
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.sp.SPApi
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.share.WXShare
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.config.InviteConfigVo
import com.selravik.member.adapter.InviteRecordAdapter
import com.selravik.member.api.InviteService
import com.selravik.member.dto.response.InviteRecordDTO
import com.selravik.member.dto.response.InviteResponseDTO
import com.selravik.member.vm.InviteMemberVM
import com.selravik.widget.DividerDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_invite_reord.*

@Route(path = "/pages/vip/invite-record")
class InviteRecordActivity : CommonTitleAppActivity() {
    // The zero-based page to request next. It is reset to 0 on refresh and incremented only after
    // a non-null page arrives, so 0 means the next result replaces the list.
    private var pageIndex: Long = 0
    private val pageSize: Long = 20
    // Copied from the last received page. While it is true, load-more shows a toast instead of
    // sending a request.
    private var isLastPage: Boolean = false

    private val inviteVm: InviteMemberVM by viewModels()
    private val adapter = InviteRecordAdapter()

    override fun getLayoutId(): Int = R.layout.activity_invite_reord

    override fun initView() {
        titleView.setTitle("邀请记录")
        rvRecord.layoutManager = LinearLayoutManager(this)
        rvRecord.adapter = adapter
        val space = DpUtil.dp2px(this, 15f)
        val divider = DividerDecoration(
            ContextCompat.getColor(this, R.color.global_line_color),
            DpUtil.dp2px(this, 0.5f),
            space,
            space
        )
        divider.setDrawLastItem(false)
        rvRecord.addItemDecoration(divider)
    }

    override fun initListener() {
        refreshRecord.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (isLastPage) {
                    ToastUtils.showBottomToast(applicationContext, "到底了")
                    // Ends the load-more immediately and marks that no more data exists, so the
                    // footer stops offering further loads.
                    refreshLayout.finishLoadMore(0, true, true)
                } else {
                    fetchRecords()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting before the fetch makes the observer treat the result as a first page
                // and replace the list.
                pageIndex = 0
                fetchRecords()
            }
        })
        adapter.itemChildClickWithTrigger { _: InviteRecordAdapter, view: View, position: Int ->
            if (view.id == R.id.itemInviteResult && !adapter.data[position].isOpen) {
                invite()
            }
        }
    }

    override fun loadData() {
        inviteVm.recordData.observe(this, Observer<HGPageBaseDTO<InviteRecordDTO>?> {
            // A null result still ends whichever animation is running, but leaves pageIndex and
            // isLastPage unchanged, so the same page is requested again next time.
            if (it == null) {
                if (pageIndex == 0L) {
                    refreshRecord.finishRefresh()
                } else {
                    refreshRecord.finishLoadMore()
                }
                return@Observer
            }
            // For example, after a refresh pageIndex is 0, so the data replaces the list and
            // pageIndex becomes 1. The next load-more then requests page 1 and appends to it.
            if (pageIndex == 0L) {
                adapter.setNewData(it.data)
                refreshRecord.finishRefresh()
            } else {
                adapter.addData(it.data)
                refreshRecord.finishLoadMore()
            }
            isLastPage = it.last
            pageIndex++
        })
        fetchRecords()
    }

    private fun fetchRecords() {
        // The result arrives through the recordData observer rather than as a return value.
        inviteVm.loadRecords(pageIndex, pageSize)
    }

    private fun invite() {
        val inviteConfig = SPApi.app().getInviteConfigs()
        var inviteMiniImage: String? = null
        var inviteForMoneyText: String? = null
        // Without a stored config, both the image and the text stay null.
        if (null != inviteConfig) {
            val config = Gson().fromJson(inviteConfig, InviteConfigVo::class.java)
            inviteMiniImage = config?.inviteForMoneyImage
            inviteForMoneyText = config?.inviteForMoneyText
        }
        lifecycleScope.safeLaunch {
            tryBlock {
                val inviteResult = inviteService.createShareInvitation().requireSuccessData()
                val invitationCode = inviteResult?.invitationCode
                // A missing or blank code shows an error toast, and nothing is shared.
                if (invitationCode == null || invitationCode.isBlank()) {
                    ToastUtils.showCenterToast(applicationContext, "内部错误，请重试")
                    return@tryBlock
                }
                // The code is appended unencoded as the code query parameter.
                val targetPath = "/pages/familyvip/familyvip?code=" + invitationCode
                WXShare.shareWithImageUrl(this@InviteRecordActivity,
                        targetPath,
                        inviteForMoneyText ?: "",
                        inviteForMoneyText ?: "",
                        inviteMiniImage,
                        R.drawable.minipg_icon1, null)
            }
            catchBlock(true) {
                Log.e("tag", it.toString())
            }
        }
    }

    // Created on the first invite and reused for later ones.
    val inviteService: InviteService by lazy {
        ApiServiceProvider.instance.getService(InviteService::class.java)
    }
}
