/*
 * Bottom popup that lists a product's service labels in a RecyclerView, with a member hint line
 * below it that stays hidden until bindData(true). Both views are built once in initContent. The
 * two bindData overloads then update them independently, so the rows and the member flag are set
 * by separate calls.
 */
package com.selravik.productdetail.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.comm.HGBottomPopupDialog
import com.selravik.productdetail.adapter.ProductServiceAdapter
import com.selravik.productdetail.dto.response.ProductServiceDTO

/**
 * 商详-服务说明弹窗：列出商品的服务标签及说明，会员另显示会员服务提示。
 * Fields are lateinit because initContent runs inside the super constructor.
 */
class ServiceInfoViewHolder(context: Context) : HGBottomPopupDialog(context, "服务说明") {

    private lateinit var serviceAdapter: ProductServiceAdapter
    private lateinit var memberHintView: TextView

    override fun initContent(parent: LinearLayout) {
        // The list wraps its content, so the popup grows with the number of rows.
        val recyclerView = RecyclerView(parent.context)
        recyclerView.layoutManager = LinearLayoutManager(parent.context)
        serviceAdapter = ProductServiceAdapter()
        recyclerView.adapter = serviceAdapter
        parent.addView(recyclerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The hint is added after the list, so it always sits below the rows; it starts GONE and
        // takes no space until shown.
        memberHintView = TextView(parent.context)
        memberHintView.textSize = 13f
        memberHintView.setTextColor(ContextCompat.getColor(parent.context, R.color.theme_color))
        // Text size, colour and text are fixed here; later calls only change visibility.
        memberHintView.setText(R.string.member_service_hint)
        memberHintView.visibility = View.GONE
        parent.addView(memberHintView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun bindData(isMember: Boolean) {
        // Set on every call, so passing false after true hides the hint again.
        memberHintView.visibility = if (isMember) View.VISIBLE else View.GONE
    }

    /**
     * A null list leaves the current rows.
     */
    fun bindData(serviceLabels: List<ProductServiceDTO>?) {
        // Null returns early, but an empty list still goes to setNewData and clears the rows.
        serviceLabels ?: return
        serviceAdapter.setNewData(serviceLabels)
    }
}
