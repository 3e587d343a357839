/*
 * Loads the picture from the item's component into the header image view, with rounded corners
 * only when padding entry 2 or 3 is positive.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO

class ThematicHeadImageHolder(context: Context, itemView: View) : VBaseHolder<Any?>(
    context,
    itemView
) {
    override fun onBindData(position: Int, data: Any?){
        loadHeadImage(data as HomeAllResponseVO)
    }


    fun loadHeadImage(item: HomeAllResponseVO) {
        val imageView = itemView.findViewById<ImageView>(R.id.thematicIv)
        // Without a component nothing is loaded, so a reused view keeps the image from its
        // previous bind.
        if (item.component == null) return

        // 圆角边框大小
        val cornerSize =
            if (item.component?.padding?.get(2) ?:0 <= 0
                && item.component?.padding?.get(3) ?: 0 <= 0
            ) 0 else 6

        // 图片url
        val p: String = item.component?.picture ?: ""
        val optionsBuilder = ImageLoaderOptions.Builder(imageView, p)
        // Padding entries 2 and 3 of 8 and 0 give a corner size of 6. When both are zero, negative
        // or absent, or the padding is null, the image loads square.
        if (cornerSize > 0) {
            optionsBuilder.setCornerDimension(cornerSize)
        }
        HGImageLoaderManager.load(optionsBuilder.build())
    }
}
