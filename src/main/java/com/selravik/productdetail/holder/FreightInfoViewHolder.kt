package com.selravik.productdetail.holder

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.comm.HGBottomPopupDialog
import com.selravik.productdetail.FreightInfoListAdapter
import com.selravik.productdetail.ProductDetailActivity
import com.selravik.productdetail.dto.response.FreightInfoResponseDTO

/**
 * 商详-运费说明弹窗。The text follows the freight row of the page: the FREIGHT_TEXT config for
 * self-run (merchantId 0) or merchant goods, else the built-in hints; members get the member line too.
 * Fields are lateinit because initContent runs inside the super constructor.
 */
class FreightInfoViewHolder(private val activity: ProductDetailActivity) :
    HGBottomPopupDialog(activity, "运费说明") {

    private lateinit var freightAdapter: FreightInfoListAdapter

    override fun initContent(parent: LinearLayout) {
        val recyclerView = RecyclerView(parent.context)
        recyclerView.layoutManager = LinearLayoutManager(parent.context)
        freightAdapter = FreightInfoListAdapter()
        recyclerView.adapter = freightAdapter
        parent.addView(recyclerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun bindData(isMember: Boolean) {
        val viewModel = activity.detailViewModel
        val freightText = viewModel.productDetailConfig.value?.freightText
        val description = if (viewModel.detailResponse.value?.merchantId == 0) {
            freightText?.self ?: activity.getString(R.string.self_freight_hint)
        } else {
            freightText?.merchant ?: activity.getString(R.string.merchant_freight_hint)
        }
        val items = arrayListOf(FreightInfoResponseDTO().apply { freightDescription = description })
        if (isMember) {
            items.add(FreightInfoResponseDTO().apply { freightDescription = activity.getString(R.string.member_freight_hint) })
        }
        freightAdapter.setNewData(items)
    }
}
