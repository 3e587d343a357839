/*
 * Shows a family gift pack list to members and a purchase prompt to everyone else. initView
 * chooses which of the two views is visible from the user manager's member flag, puts a formatted
 * yearly pack total into the prompt text and creates the adapter. initListener dereferences that
 * adapter, so it needs initView to have run first. Pages come from queryGiftPackList, which is
 * called by loadData and by the load-more listener, and both calls share the page counter and the
 * last-page flag.
 */
package com.selravik.app.family

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.family.adapter.GiftPackListAdapter
import com.selravik.user.ui.api.FamilyService
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.config.ApiServiceProvider
import com.selravik.gio.GIOHelper
import com.selravik.member.api.MemberShipService
import com.selravik.user.ui.api.dto.GiftPackResponseDTO
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.activity_family_gift_pack.*

@Route(path = "/pages/family-member/giftlist")
class FamilyGiftPackActivity : CommonTitleAppActivity() {

    private var isMember: Boolean = false
    private var adapter: GiftPackListAdapter? = null
    // Zero-based index of the next page to request; it grows only when a response carries data.
    var page: Long = 0L
    private var isLastPage: Boolean = false
    val pageSize: Long = 30L

    override fun initListener() {
        // Tapping a child view inside an item opens that item's jumpUrl through the business
        // router, and items without a URL do nothing.
        adapter!!.setOnItemChildClickListener { baseQuickAdapter, _, position ->
            val item = baseQuickAdapter.data[position] as GiftPackResponseDTO
            item.jumpUrl?.let {
                BizRouterUtil.navigate(this@FamilyGiftPackActivity, it, null)
            }
        }
        // The button opens the purchase page and records an entrance click for analytics.
        notMember.setOnButtonClickListener(View.OnClickListener {
            ARouter.getInstance().build("/pages/buy-family-member/buy-family-member").navigation()
            GIOHelper.trackMemberEntranceClick("\u5bb6\u5ead\u793c\u5305")
        })
        // Each load-more gesture fetches the page at the current counter and appends it.
        giftPackRefresh.setOnLoadMoreListener(OnLoadMoreListener {
            queryGiftPackList()
        })
    }

    override fun initView() {
        titleBar.setTitle("\u5bb6\u5ead\u793c\u5305")
        val memberShipService = ApiServiceProvider.getService(MemberShipService::class.java)
        isMember = BaseApplication.getInstance().applicationComponent.userManager.isMember
        val familyService = BaseApplication.getInstance().applicationComponent.retrofit
            .create(com.selravik.user.ui.api.FamilyService::class.java)
        if (isMember) {
            giftPackRefresh.visibility = View.VISIBLE
            notMember.visibility = View.GONE
        } else {
            notMember.visibility = View.VISIBLE
            giftPackRefresh.visibility = View.GONE
        }
        val yearPackTotal = BaseApplication.getInstance().config.yearPackTotal
        notMember.setTipsText(
            "\u6682\u65e0\u5bb6\u5ead\u793c\u5305\n\u7acb\u5373\u5f00\u901a\u4f1a\u5458\u9886" +
                MoneyUtil.format(yearPackTotal) + "\u5546\u54c1\u793c\u5305\u5427~"
        )
        giftPackRv.layoutManager = LinearLayoutManager(this)
        adapter = GiftPackListAdapter()
        giftPackRv.adapter = adapter
    }

    override fun loadData() {
        queryGiftPackList()
    }

    private fun queryGiftPackList() {
        lifecycleScope.safeLaunch {
            onTry {
                val service = ApiServiceProvider.getService(FamilyService::class.java)
                val rights = service.queryTokenRights(page, pageSize)
                // The counter below advances only after this call returns, so a failed request
                // leaves page unchanged and the next load-more retries the same index.
                rights.requireSuccessPage()
                if (rights.data != null) {
                    // Page 0 replaces the list and later pages append; for example, after the
                    // first response page is 1, so the next load-more adds to the existing items.
                    if (page == 0L) {
                        adapter!!.setNewData(rights.data)
                    } else {
                        adapter!!.addData(rights.data)
                    }
                    isLastPage = rights.last
                    page = page + 1L
                    // Once the server marks the last page, load-more is switched off so the
                    // listener stops requesting pages past the end.
                    if (isLastPage) {
                        giftPackRefresh.setEnableLoadMore(false)
                    }
                }
                // This runs even when data is null, so the load-more footer always stops after a
                // successful call.
                giftPackRefresh.finishLoadMore()
            }
            onError(true) {
                // On failure the footer is finished as unsuccessful and the list keeps what it
                // already shows.
                giftPackRefresh.finishLoadMore(false)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_family_gift_pack
    }
}
