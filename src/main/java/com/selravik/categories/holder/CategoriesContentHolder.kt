/*
 * Binds one cell of the three-column category grid. It sets the cell's padding by column, loads
 * its image or clears it, and sets its title. The spacing sizes are converted from dp to px once
 * per holder in init and reused on every bind.
 */
package com.selravik.categories.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selravik.app.R
import com.selravik.categories.vo.ContentsVo
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.home.vlayout.base.VBaseHolder

/**
 * @description: 内容
 */
class CategoriesContentHolder(context: Context, view: View) :
    VBaseHolder<ContentsVo>(context, view) {

    /**
     * These hold pixel values, 16dp and 12dp converted with the holder's context, so they vary
     * with screen density.
     */
    private var largeSpacing = 0
    private var smallSpacing = 0

    init {
        largeSpacing = DpUtil.dpToPx(context, 16f)
        smallSpacing = DpUtil.dpToPx(context, 12f)
    }

    override fun onBindData(position: Int, vo: ContentsVo?) {
        var start = 0
        var end = 0
        // The column is taken as position % 3. At density 1 (16px and 12px), the left cell gets
        // 12/8, the middle 8/8 and the right 8/12, so neighbouring cells add up to 16 between
        // columns and 12 at the outer edges.
        when (position % 3) {
            0 -> {
                start = smallSpacing
                end = largeSpacing / 2
            }
            1 -> {
                start = largeSpacing / 2
                end = largeSpacing / 2
            }
            2 -> {
                start = largeSpacing / 2
                end = smallSpacing
            }
        }
        // Every cell gets largeSpacing as top padding and none at the bottom, so row gaps come
        // only from the top padding of the next row.
        itemView.findViewById<LinearLayout>(R.id.categoriesContentRoot)
            .setPadding(start, largeSpacing, end, 0)
        val categoriesContentIv = itemView.findViewById<ImageView>(R.id.categoriesContentIv)
        val categoriesContentTv = itemView.findViewById<TextView>(R.id.categoriesContentTv)
        // When vo is null the image and text are not touched and only the padding above is
        // applied.
        if (vo != null) {
            val imageUrl = vo.imageUrl
            if (imageUrl != null) {
                HGImageLoaderManager.load(
                    ImageLoaderOptions.Builder(categoriesContentIv, imageUrl)
                        .setDimension(4).build()
                )
            } else {
                // Clearing the drawable stops a recycled view from showing the image of the cell
                // it displayed before.
                categoriesContentIv.setImageDrawable(null)
            }
            categoriesContentTv.text = vo.title
        }
    }
}
