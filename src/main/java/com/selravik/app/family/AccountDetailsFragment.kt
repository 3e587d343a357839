/*
 * Fragment showing a paged list of account entries fetched from FamilyService, with the entry kind
 * chosen by an integer argument. initData resolves the service, sets the empty-state text and
 * attaches the adapter; initListener then requests page 0. Each load-more gesture advances the
 * page counter and fetches the next page unless the previous response reported it was the last.
 * Responses replace the adapter data on the first load and append to it afterwards.
 */
package com.selravik.app.family

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selravik.app.R
import com.selravik.app.family.adapter.AccountDetailsAdapter
import com.selravik.user.ui.api.FamilyService
import com.selravik.app.family.dto.response.AccountDetailsResponseDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.fragment_account_details.*

/**
 * @Description :[小金库]账户明细
 */
class AccountDetailsFragment : BaseFragment() {

    private var familyService: FamilyService? = null
    private var adapter: AccountDetailsAdapter? = null
    // Only the value 1 is treated as income; any other value gets the expense empty text.
    private var params: Int? = null
    private var page = 0
    // Copied from each response; once true, load-more stops requesting pages.
    private var last = false
    // Never reset, so once true every later response is appended.
    private var loadMore = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_account_details
    }

    companion object {
        /**
         * 收入明细
         */
        private const val ACCOUNT_DETAILS_INCOME = 1

        /**
         * initData reads the "params" argument with !!, so the fragment needs an arguments bundle,
         * which this factory supplies.
         */
        fun newInstance(params: Int): AccountDetailsFragment {
            val fragment = AccountDetailsFragment()
            val bundle = Bundle()
            bundle.putInt("params", params)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData(bundle: Bundle?) {
        familyService = BaseApplication
                .getInstance()
                .applicationComponent
                .resolveService(FamilyService::class.java)
        params = arguments!!.getInt("params")
        if (params != ACCOUNT_DETAILS_INCOME) {
            emptyV.setTipsText("暂无支出明细")
        } else {
            emptyV.setTipsText("暂无收入明细")
        }
        // Pull-to-refresh is off; the list only grows through load-more.
        refresh.setEnableRefresh(false)
        rv.layoutManager = LinearLayoutManager(context)
        adapter = AccountDetailsAdapter()
        rv.adapter = adapter
    }

    fun loadPage(page: Int) {
        // Requests a page of size 10; the result is unwrapped as a page, delivered on the main
        // thread, and bound to the fragment lifecycle.
        familyService!!
                .getAccountDetails(params!!, null, page, 10)
                .compose(HGResultHelper.handlePageResult())
                .compose(RxSchedulersHelper.ioMain())
                .compose<HGPageBaseDTO<AccountDetailsResponseDTO>>(lifecycleTransformer())
                .subscribe(object :
                        HGDefaultObserver<HGPageBaseDTO<AccountDetailsResponseDTO>>() {
                    override fun onSuccess(t: HGPageBaseDTO<AccountDetailsResponseDTO>) {
                        if (t.data.isEmpty()) {
                            emptyV.visibility = View.VISIBLE
                        } else {
                            if (loadMore) {
                                adapter!!.addData(t.data)
                            } else {
                                adapter!!.setNewData(t.data)
                            }
                            emptyV.visibility = View.GONE
                        }
                        // Ends the load-more animation after 300 ms as a success, without marking
                        // the list as having no more data.
                        refresh.finishLoadMore(300, true, false)
                        last = t.last
                    }
                })
    }


    override fun initListener() {
        // Initial fetch of page 0; loadMore is still false, so the result replaces the adapter
        // data.
        loadPage(page)
    }

    override fun initView() {
        refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                // The counter advances before the last check, so the first gesture requests page
                // 1.
                page += 1
                loadMore = true
                if (last) {
                    // 到底部了
                    ToastUtils.showBottomToast(context, "到底了")
                    // Ends load-more immediately and marks that no more data exists.
                    refresh.finishLoadMore(0, true, true)
                } else {
                    loadPage(page)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
