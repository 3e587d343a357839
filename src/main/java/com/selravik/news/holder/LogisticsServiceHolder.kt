/*
 * Binds one service-message row from a LogisticsSpusVo into the service layout, hiding the picture
 * when there is none and showing the title as the text.
 */
package com.selravik.news.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.news.vo.LogisticsSpusVo

/**
 * One row of a service message: an optional picture and its text. A click opens its route.
 */
class LogisticsServiceHolder(context: Context, view: View) : VBaseHolder<LogisticsSpusVo>(context, view) {

    override fun onBindData(position: Int, data: LogisticsSpusVo) {
        val image = findView<ImageView>(R.id.serviceImg)
        // Unlike the product row, a missing URL hides the image view, so the text takes its space;
        // an empty string counts as missing too.
        if (data.imageUrl.isNullOrEmpty()) {
            image.visibility = View.GONE
        } else {
            // Visibility is set back on each bind because an earlier bind may have hidden the
            // view.
            image.visibility = View.VISIBLE
            HGImageLoaderManager.load(ImageLoaderOptions.Builder(image, data.imageUrl!!).build())
        }
        findView<TextView>(R.id.serviceDesc).text = data.title ?: ""
    }
}
