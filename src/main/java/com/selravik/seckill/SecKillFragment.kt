/*
 * Shows a paged product list for one promotion passed in as a parcelable argument, under a header
 * that counts down to the promotion's start or end. initData builds the adapter, item spacing and
 * header, then sets the countdown from the promo's state. initView requests the first page, and
 * the refresh layout's pull-to-refresh and load-more both go through loadData, which shares
 * pageIndex and lastPage with those listeners. When a countdown target has already passed,
 * startCountDown moves a not-yet-started promo to the running state and reloads from page zero.
 * onStop cancels the header countdown and the next onStart recomputes it, while onPause and
 * onResume pause and resume image loading.
 */
package com.selravik.seckill

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selravik.extensions.createExtrasDelegate
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.utils.DateUtil
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.config.ApiServiceProvider
import com.selravik.gio.GIOHelper
import com.selravik.seckill.adapter.SecKillAdapter
import com.selravik.seckill.api.SecKillService
import com.selravik.seckill.dto.SecKillProductDTO
import com.selravik.seckill.dto.SecKillPromoDTO
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_sec_kill.*
import kotlinx.android.synthetic.main.item_sec_kill_header.view.*

class SecKillFragment : BaseFragment() {

    companion object {
        /**
         * The promo is stored under the same "sec_kill_dto" key that the secKillPromoDTO delegate
         * reads, so the two keys must stay identical.
         */
        fun newInstance(secKillDTO: SecKillPromoDTO): SecKillFragment {
            val secKillFragment = SecKillFragment()
            val bundle = Bundle()
            bundle.putParcelable("sec_kill_dto", secKillDTO)
            secKillFragment.arguments = bundle
            return secKillFragment
        }
    }

    val pageSize = 30
    // Holds the next page to request: onSuccess increments it, and refresh or an expired countdown
    // reset it to 0. For example, after two successful loads it is 2.
    var pageIndex = 0
    val secKillPromoDTO: SecKillPromoDTO? by createExtrasDelegate("sec_kill_dto", null)
    // Makes sure the expired-target branch of startCountDown switches state and reloads only once
    // per fragment instance.
    var countDownFinished = false
    // Copied from the last response's `last` flag, so load-more stops requesting further pages
    // once it is true.
    var lastPage = false
    lateinit var headerView: View
    lateinit var secKillAdapter: SecKillAdapter
    // Set in onStop so onStart can tell a return to the screen apart from the first start.
    var wasStopped = false

    override fun initView() {
        loadData()
    }

    override fun initListener() {
        refresh_sec_kill.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (lastPage) {
                    ToastUtils.showBottomToast(activity?.applicationContext, "到底了")
                    // No request is made here. The load finishes at once, with the flags marking
                    // that there is no more data.
                    refreshLayout.finishLoadMore(0, true, true)
                } else {
                    loadData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 0 makes onSuccess replace the list instead of appending to it.
                pageIndex = 0
                loadData()
            }
        })
        secKillAdapter.itemClickWithTrigger { _: SecKillAdapter, _: View, position: Int ->
            val secKillProductDTO = secKillAdapter.data[position] as SecKillProductDTO
            // Without a skuId the detail page opens by spuId alone, otherwise by both ids.
            if (secKillProductDTO.skuId == null) {
                ActivityLauncher.openProductDetail(activity, secKillProductDTO.spuId)
            } else {
                val activity = activity
                val spuId = secKillProductDTO.spuId
                ActivityLauncher.openProductDetail(activity, spuId, secKillProductDTO.skuId!!)
            }
            val promo = secKillPromoDTO
            if (promo != null) {
                // Click tracking needs a promo; the module name is its begin time formatted as
                // twelve digits down to the minute.
                val moduleName = DateUtil.formatByPattern("yyyyMMddHHmm", promo.beginDate)
                GIOHelper.trackEntranceClick("限时补贴频道", "限时补贴频道", moduleName, moduleName, position, secKillProductDTO.spuName)
            }
        }
    }

    // Counts down to the given time; once it has passed, an upcoming promo is switched to running and the list reloaded.
    fun startCountDown(time: Long) {
        val remaining = time - System.currentTimeMillis()
        // A target 5,000 ms ahead starts the header countdown with 5000; zero or less means the
        // target has passed.
        if (remaining <= 0L) {
            if (!countDownFinished) {
                countDownFinished = true
                val promo = secKillPromoDTO
                // Trace: the begin time passes, the state goes from 3 to 1, and updatePromoStatus
                // restarts the countdown toward endDate. If endDate has also passed, that nested
                // call sees countDownFinished already true and does nothing.
                if (promo != null && promo.promoState == 3) {
                    promo.promoState = 1
                    updatePromoStatus(promo)
                }
                pageIndex = 0
                loadData()
            }
        } else {
            // Registers the countdown view as an observer of the fragment's lifecycle before it
            // starts ticking.
            lifecycle.addObserver(headerView.count_down_view)
            headerView.count_down_view.startCountDown(remaining)
        }
    }

    fun updatePromoStatus(secKillPromoDTO: SecKillPromoDTO) {
        val promoState = secKillPromoDTO.promoState
        // States 1 and 2 count toward endDate and state 3 toward beginDate. Any other state leaves
        // the label and countdown untouched.
        if (promoState == 1 || promoState == 2) {
            headerView.tv_kill_status.text = "距结束"
            startCountDown(secKillPromoDTO.endDate)
        } else if (promoState == 3) {
            headerView.tv_kill_status.text = "距开始"
            startCountDown(secKillPromoDTO.beginDate)
        }
    }

    override fun initData(bundle: Bundle?) {
        secKillAdapter = SecKillAdapter()
        ry_sec_kill.layoutManager = LinearLayoutManager(activity)
        ry_sec_kill.adapter = secKillAdapter
        // Each item, the header included, gets 10dp below it and 16dp on each side.
        val bottomSpace = DpUtil.dpToPx(activity, 10.0f)
        val sideSpace = DpUtil.dpToPx(activity, 16.0f)
        ry_sec_kill.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = bottomSpace
                outRect.left = sideSpace
                outRect.right = sideSpace
            }
        })
        // Inflated with the list as parent for layout params but not attached. headerView must be
        // assigned before updatePromoStatus, which reads it.
        headerView = LayoutInflater.from(activity).inflate(R.layout.item_sec_kill_header, ry_sec_kill, false)
        secKillAdapter.addHeaderView(headerView)
        val promo = secKillPromoDTO
        if (promo != null) {
            updatePromoStatus(promo)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sec_kill
    }

    override fun onPause() {
        super.onPause()
        Glide.with(this).pauseRequests()
    }

    override fun onResume() {
        super.onResume()
        Glide.with(this).resumeRequests()
    }

    override fun onStart() {
        super.onStart()
        // onStop cancelled the countdown, so it is rebuilt from the current time. On a first start
        // nothing is redone here.
        if (wasStopped) {
            val promo = secKillPromoDTO
            if (promo != null) {
                updatePromoStatus(promo)
            }
        }
        wasStopped = false
    }

    override fun onStop() {
        super.onStop()
        wasStopped = true
        headerView.count_down_view.cancelCountDown()
    }

    fun loadData() {
        if (secKillPromoDTO == null) {
            return
        }
        val service = ApiServiceProvider.getService(SecKillService::class.java)
        // Requests the promo's page with the shared pageIndex and pageSize. bindToLifecycle ties
        // the subscription to the fragment, the network call runs on the io scheduler, and the
        // callbacks run on the main thread.
        service.getSeckillProducts(secKillPromoDTO!!.id, pageIndex, pageSize)
            .compose(HGResultHelper.handlePageResult<SecKillProductDTO>())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HGDefaultObserver<HGPageBaseDTO<SecKillProductDTO>>() {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    // The synthetic view reference is null once the fragment's view is gone, so
                    // the callback stops early.
                    if (refresh_sec_kill == null) {
                        return
                    }
                    // A pageIndex of 0 means the request came from a refresh, so the refresh
                    // indicator is ended instead of the load-more one.
                    if (pageIndex == 0) {
                        refresh_sec_kill.finishRefresh()
                    } else {
                        refresh_sec_kill.finishLoadMore()
                    }
                }

                override fun onSuccess(t: HGPageBaseDTO<SecKillProductDTO>) {
                    if (refresh_sec_kill == null) {
                        return
                    }
                    // For example, a refresh loads page 0 and replaces the data, after which
                    // pageIndex becomes 1 and the next load-more requests page 1 and appends it.
                    if (pageIndex == 0) {
                        secKillAdapter.setNewData(t.data)
                        refresh_sec_kill.finishRefresh()
                    } else {
                        secKillAdapter.addData(t.data)
                        refresh_sec_kill.finishLoadMore()
                    }
                    lastPage = t.last
                    pageIndex++
                }
            })
    }
}
