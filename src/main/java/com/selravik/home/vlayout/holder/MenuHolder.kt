/*
 * Fills a menu cell from a ContentListResponseDTO, loading the first picture into the icon with
 * rounded corners and a default avatar placeholder, and setting the title.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.vlayout.base.VBaseHolder

class MenuHolder(context: Context, view: View) : VBaseHolder<Any?>(context, view) {

    override fun onBindData(position: Int, data: Any?) {
        // Any value that is not a non-null ContentListResponseDTO throws here.
        bindMenu(data as ContentListResponseDTO)
    }

    private fun bindMenu(responseDTO: ContentListResponseDTO) {
        val icon = itemView.findViewById<ImageView>(R.id.homeHgMenuIv)
        val menuTitle = itemView.findViewById<TextView>(R.id.homeHgMenuTitle)

        responseDTO.pictures.let { picture ->
            picture?.takeIf { it.isNotEmpty() }?.let {
                HGImageLoaderManager.load(
                    ImageLoaderOptions.Builder(icon, it[0] ?: "")
                        .enableRoundCorners()
                        .setPlaceholder(R.drawable.avatar_default)
                        .build()
                )
            }
        }
        // A null title shows as empty text.
        menuTitle.text = responseDTO.title.orEmpty()
    }
}
