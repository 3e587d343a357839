/*
 * Spaces and paints dividers between promotion rows in a RecyclerView, using a row list passed in
 * through setItems that must follow the adapter's order. For each row, getItemOffsets reserves a
 * bottom gap chosen by comparing that row with the next one, and onDraw repeats the same
 * comparison to fill that gap with a solid color. A change of promoTypeName gets a full-width
 * differentGroupGap bar; a matching name gets a sameGroupGap bar drawn between the left and right
 * insets. With no items set, or for the last row, nothing is spaced or drawn.
 */
package com.selravik.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selravik.productdetail.dto.response.PromoGroupVO
import com.selravik.productdetail.dto.response.PromoSkuVO

class GroupDecoration(@ColorInt color: Int, differentGroupGap: Int, sameGroupGap: Int, leftInset: Int, rightInset: Int) : RecyclerView.ItemDecoration(){

    private val leftInset: Int
    private val rightInset: Int
    private val differentGroupGap: Int
    private val sameGroupGap: Int

    private val divider: ColorDrawable = ColorDrawable(color)
    /**
     * Rows looked up by adapter position; null until setItems, which turns off both spacing and
     * drawing.
     */
    private var items: List<MultiItemEntity>? = null

    init {
        this.differentGroupGap = differentGroupGap
        this.sameGroupGap = sameGroupGap
        this.leftInset = leftInset
        this.rightInset = rightInset
    }

    fun setItems(items: List<MultiItemEntity>?) {
        this.items = items
    }

    /**
     * Only a bottom offset is set, so each gap sits below the row that owns it. Example: group
     * rows named "x", "x", "y" get sameGroupGap, then differentGroupGap, then nothing for the last
     * row.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        //有一些位置是不属于Group内部的。当前是不会给出间隔的
        if (items == null) return
        val childCount:Int = items?.size!!
        val position:Int = parent.getChildAdapterPosition(view)

        // Skips detached views and the last index, because the next row at position + 1 must exist
        // in items.
        if (position != RecyclerView.NO_POSITION && position < childCount - 1) {
            val cur: MultiItemEntity = items?.get(position)!!
            val next: MultiItemEntity = items?.get(position + 1)!!
            if (cur is PromoGroupVO && next is PromoGroupVO) {
                // The wider differentGroupGap goes between rows whose promoTypeName values differ, and
                // sameGroupGap goes between rows whose values match.
                if (cur.promoTypeName != next.promoTypeName) {
                    //组与组之间分割线
                    outRect.set(0, 0, 0, differentGroupGap)
                } else {
                    //组内分割线
                    outRect.set(0, 0, 0, sameGroupGap)
                }
            } else if (cur is PromoSkuVO && next is PromoGroupVO) {
                // When a sku row is followed by a group row, the sku's promoTypeName is compared with
                // the group's.
                if (cur.promoTypeName != next.promoTypeName) {
                    //组与组之间分割线
                    outRect.set(0, 0, 0, differentGroupGap)
                } else {
                    //组内分割线
                    outRect.set(0, 0, 0, sameGroupGap)
                }
            } else {
                // Any other pair, such as a group followed by a sku, gets no gap.
                outRect.set(0, 0, 0, 0)
            }
        }
    }

    /**
     * Visits only the attached children and uses the same type and name checks as getItemOffsets,
     * so each painted bar lands in the space reserved for it.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        val adapter = parent.adapter
        val items = items
        if (adapter == null || items == null) {
            return
        }

        val leftBorder = parent.paddingLeft
        // Full-width dividers span the list's content area between its horizontal paddings.
        val rightBorder = parent.width - parent.paddingRight

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)

            if (position == RecyclerView.NO_POSITION || position >= items.size -1) continue

            val cur = items[position]
            val next = items[position + 1]
            if (cur is PromoGroupVO && next is PromoGroupVO) {
                if (cur.promoTypeName != next.promoTypeName) {
                    drawDivider(canvas, child, leftBorder, rightBorder, differentGroupGap)
                } else {
                    // Same-group bars are shortened on each side; for example width 400, no
                    // padding and insets of 16 give a bar from 16 to 384.
                    drawDivider(canvas, child, leftBorder + leftInset, rightBorder - rightInset, sameGroupGap)
                }
            } else if (cur is PromoSkuVO && next is PromoGroupVO) {
                if (cur.promoTypeName != next.promoTypeName) {
                    drawDivider(canvas, child, leftBorder, rightBorder, differentGroupGap)
                } else {
                    drawDivider(canvas, child, leftBorder + leftInset, rightBorder - rightInset, sameGroupGap)
                }
            }
        }
    }

    /**
     * Paints a dividerHeight-tall band starting just under the child's bottom margin, which is
     * where the bottom offset leaves empty space.
     */
    private fun drawDivider(canvas: Canvas, child: View, left: Int, right: Int, dividerHeight: Int) {
        val lp = child.layoutParams as RecyclerView.LayoutParams
        val top = child.bottom + lp.bottomMargin

        divider.setBounds(left, top, right, top + dividerHeight)
        divider.draw(canvas)
    }
}
