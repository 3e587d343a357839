/*
 * Builds a bottom-anchored dialog listing the products being settled. The constructor inflates the
 * layout and sets the dialog window to full width at the bottom. It also wires a RecyclerView to a
 * SettlementMultiTypeProductListAdapter with a 1dp gap under each row. Callers fill it through
 * setData, which sets the title count and wraps each Sku as a single or suit item, and then call
 * show. The close icon dismisses the dialog, and the dialog and adapter are built once and reused
 * across shows.
 */
package com.selravik.app.settlement

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.comm.bean.SkuMultiItemEntity
import com.selravik.app.comm.dto.response.Sku
import com.selravik.commonlib.utils.DpUtil

/**
 * 底部菜单询价商品列表显示对话框
 * @property context Context
 * @property dialog Dialog?
 * @property title TextView?
 * @property adapter SettlementMultiTypeProductListAdapter?
 */
class SettlementProductListViewHolder(val context: Context) {
    var recyclerView: RecyclerView? = null
    var title: TextView? = null
    var closeImage: ImageView? = null
    private var dialog: Dialog? = null
    var adapter: SettlementMultiTypeProductListAdapter? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.settlement_product_list, null)
        recyclerView = view.findViewById(R.id.settlementProductListRv)
        title = view.findViewById(R.id.settlementProductListTitle)
        closeImage = view.findViewById(R.id.settlementProductListClose)
        // Forces the content view to at least the screen width so it spans the full-width window.
        view.minimumWidth = context.resources.displayMetrics.widthPixels
        dialog = Dialog(context, R.style.AlertDialogStyle)
        // Inside this block the Dialog is the receiver, so setContentView and window refer to it.
        // recyclerView, adapter and closeImage still resolve to this holder's fields.
        with(dialog) {
            //设置它的ContentView
            this!!.setCancelable(false)
            setCanceledOnTouchOutside(true)
            setContentView(view)
            // The dialog window is expected to exist once content is set; the non-null assertion
            // throws otherwise.
            val dialogWindow = window!!
            dialogWindow.setGravity(Gravity.BOTTOM)
            val lp = dialogWindow.attributes
            lp.x = 0
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            dialogWindow.attributes = lp
            recyclerView!!.layoutManager=LinearLayoutManager(context)
            adapter = SettlementMultiTypeProductListAdapter()
            recyclerView!!.adapter = adapter
            val dividerHeight = DpUtil.dpToPx(context,1.0f)
            // Adds 1dp below every row, the last one included, as the only spacing this decoration
            // gives.
            recyclerView!!.addItemDecoration(object : RecyclerView.ItemDecoration(){
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.bottom = dividerHeight
                }
            })
            closeImage?.setOnClickListener {
                // Dismisses only when showing, so repeated taps do nothing once the dialog is
                // closed.
                if (dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
        }
    }

    fun show() {
        // Skips show when the dialog is already visible.
        if (dialog != null && !dialog!!.isShowing) {

            dialog!!.show()
        }
    }

    fun setData(data: List<Sku>) {
        var skuCount = 0
        // A suit counts its sub-SKU quantities instead of its own quantity. For example, a plain
        // SKU with quantity 2 plus a suit with sub-quantities 1 and 1 gives a count of 4.
        for (sku in data) {
            skuCount += if (sku.subSkuList != null && sku.subSkuList!!.isNotEmpty()) {
                var subSkuCount = 0
                for (subSku in sku.subSkuList!!) {
                    subSkuCount += subSku.quantity
                }
                subSkuCount
            } else {
                sku.quantity
            }
        }
        title?.text = "商品清单($skuCount)"
        // The adapter is assigned in the constructor, so this branch runs for any constructed
        // holder.
        if (adapter != null) {
            val skuMultiItemEntitys = ArrayList<SkuMultiItemEntity>(data.size)
            // Matches the count rule above: a null or empty subSkuList makes a plain row, and
            // anything else makes a suit row with a nested list.
            for (sku in data) {
                //如果是 普通商品
                val earskuMultiItemEntity =
                    if (sku.subSkuList == null || sku.subSkuList!!.isEmpty()) {
                        SkuMultiItemEntity(SkuMultiItemEntity.getSkuItemType(), sku)
                        //如果是 套装商品
                    } else {
                        SkuMultiItemEntity(SkuMultiItemEntity.getGroupItemType(), sku)
                    }
                skuMultiItemEntitys.add(earskuMultiItemEntity)

            }
            // Replaces the whole list with the newly wrapped items.
            adapter!!.setNewData(skuMultiItemEntitys)
        }
    }
}
