/*
 * Acts as a configuration function for a coroutine scope that fills the settlement page's freight
 * description. The try block fetches the settlement-page item list and checks that the page is
 * successful before reading it. It then shows the value of the item whose code is freightMoney. If
 * the data is null or empty, or the catch block runs, the text falls back to the free-freight
 * string resource.
 */
package com.selravik.app.settlement

import android.widget.TextView
import com.selravik.extensions.requireSuccessPage
import com.selravik.app.R
import com.selravik.app.comm.api.ConfigService
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.config.ApiServiceProvider
import com.selravik.coroutines.CoroutineScopeConfig
import com.selravik.home.dto.response.ItemListResponseDTO

class FreightInitializer(
        private val activity: SettlementActivity
) : (CoroutineScopeConfig) -> Unit {
    override fun invoke(config: CoroutineScopeConfig) {
        configureScope(config)
    }
    private fun configureScope(config: CoroutineScopeConfig) {
        config.setTryBlock {
            val freightItem: HGPageBaseDTO<ItemListResponseDTO> =
                    ApiServiceProvider.getService(ConfigService::class.java)
                            .getItemList("SETTLEMENT_PAGE")!!
            freightItem.requireSuccessPage()
            freightItem.data?.run {
                if (isNotEmpty()) {
                    // If the list is non-empty but has no freightMoney item, this sets the text to
                    // null. The return then skips the free-freight fallback below.
                    val freightDes: String? = firstOrNull { it.code == "freightMoney" }?.value
                    activity.findViewById<TextView>(R.id.settlementFreightDes).text = freightDes
                    return@setTryBlock
                }
            }
            activity.findViewById<TextView>(R.id.settlementFreightDes).text = activity.getString(R.string.settlement_freight_free_des)
        }
        config.setCatchBlock(false) {
            activity.findViewById<TextView>(R.id.settlementFreightDes).text = activity.getString(R.string.settlement_freight_free_des)
        }
    }

}
