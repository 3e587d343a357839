/*
 * Sets up a coroutine task that loads one page of recommended products and appends it to the
 * fragment's cached list and its adapter. The try block also advances the fragment's paging state.
 * Both success and failure stop the load-more animation, so the refresh layout is not left
 * spinning.
 */
package com.selravik.app.shoppingcar

import com.selravik.extensions.requireSuccessPage
import com.selravik.app.R
import com.selravik.app.shoppingcar.vo.RecoItemVO
import com.selravik.coroutines.CoroutineScopeConfig
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class RecommendRequestConfig(
    private val fragment: ShoppingCarKFragment,
    private val offset: Long,
) : (CoroutineScopeConfig) -> Unit {

    override fun invoke(task: CoroutineScopeConfig) {
        task.setTryBlock {
            val dto = fragment.homeService!!.querySpuPage("1", null, "2", offset, 20, false)
            // Runs before any fragment state is touched, so the offset and noMoreData change only
            // after this check passes.
            dto.requireSuccessPage()
            fragment.recommendOffset += 1L
            fragment.noMoreData = dto.last!!
            val list = arrayListOf<RecoItemVO>()
            dto.data?.forEach { n ->
                list.add(RecoItemVO(n))
            }
            // On a refresh, the cached list is replaced instead of extended.
            if (fragment.isRefresh) {
                fragment.recommendItems.clear()
            }
            fragment.recommendItems.addAll(list)
            fragment.cartAdapter?.addData(list)
            fragment.let {
                it.view!!.findViewById<SmartRefreshLayout>(R.id.shoppingCartRefresh).finishLoadMore()
            }
        }
        task.setCatchBlock(false) {
            fragment.let {
                it.view!!.findViewById<SmartRefreshLayout>(R.id.shoppingCartRefresh).finishLoadMore()
            }
        }
    }
}
