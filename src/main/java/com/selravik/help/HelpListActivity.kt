/*
 * Fills a refreshable list with help promotions fetched from HelpPromoService. setupViews sets the
 * title, the rules action, the empty tips and a vertical layout. createAdapter sends both row taps
 * and child taps to the same product page. loadData and loadPage each fetch one page at the
 * current pageIndex and pass the page, or null on error, to onDataLoaded.
 */
package com.selravik.help

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.BaseRefreshActivity
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.config.ApiServiceProvider
import com.selravik.help.adapter.HelpAdapter
import com.selravik.help.api.HelpPromoService
import com.selravik.help.dto.HelpPromoResonseDTO
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 助力购列表: the help promotions page by page; a tap opens the product, where it is bought or
 * friends are invited to help, and the title's right text shows the rules in HelpDialog.
 */
@Route(path = "/pages/help-buy/help-buy")
class HelpListActivity : BaseRefreshActivity<HelpPromoResonseDTO>() {

    /**
     * Page size sent with pageIndex on each request.
     */
    private val pageSize = 20

    /**
     * Built on the first tap of the rules text and reused after that, so later taps only refresh
     * its items.
     */
    private var helpDialog: HelpDialog? = null

    override fun setupViews() {
        titleView.setTitle("好友助力")
        titleView.setRightText("规则")
        titleView.setRightTvListener {
            // The rules come with every promotion; the first loaded one's are shown.
            val dialog = helpDialog ?: HelpDialog(this).also { helpDialog = it }
            // With no rows loaded, firstOrNull gives null and the dialog gets null rules.
            dialog.updateItems(adapter.data.firstOrNull()?.promoRules)
            dialog.showDialog()
        }
        setEmptyTips(R.drawable.img_no_history, "暂无助力商品", null, null)
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun createAdapter(): BaseQuickAdapter<HelpPromoResonseDTO, out BaseViewHolder> {
        val helpAdapter = HelpAdapter()
        // A tap on a row view within 1200 ms of its last accepted tap is dropped; the child taps
        // below use an 800 ms window.
        helpAdapter.itemClickWithTrigger { _, _, position ->
            openProduct(helpAdapter.data[position])
        }
        // The button buys once enough friends helped, and invites otherwise; both happen on the
        // product page.
        helpAdapter.itemChildClickWithTrigger { _, _, position ->
            openProduct(helpAdapter.data[position])
        }
        return helpAdapter
    }

    private fun openProduct(item: HelpPromoResonseDTO) {
        // The row's spuId and skuId choose which product the page opens.
        ActivityLauncher.openProductDetail(this, item.spuId, item.skuId)
    }

    override fun loadData() {
        loadPage()
    }

    override fun loadPage() {
        // The request runs on the IO scheduler, and its result is delivered on the main thread.
        ApiServiceProvider.getService(HelpPromoService::class.java)
            .querySkuPromoList(pageIndex, pageSize, null, null)
            .compose(HGResultHelper.handlePageResult())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HGDefaultObserver<HGPageBaseDTO<HelpPromoResonseDTO>>() {
                override fun onSuccess(t: HGPageBaseDTO<HelpPromoResonseDTO>) {
                    onDataLoaded(t)
                }

                // After the base observer handles the error, onDataLoaded(null) lets the list
                // react to the failed page.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    onDataLoaded(null)
                }
            })
    }
}
