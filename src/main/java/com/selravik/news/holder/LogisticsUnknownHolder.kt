package com.selravik.news.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.news.vo.LogisticsMsgVO

/**
 * A message of a type the app does not know: its text (stateTitle) and its picture (url), in the
 * service row layout.
 */
class LogisticsUnknownHolder(context: Context, view: View) : VBaseHolder<LogisticsMsgVO>(context, view) {

    override fun onBindData(position: Int, data: LogisticsMsgVO) {
        val image = findView<ImageView>(R.id.serviceImg)
        if (data.url.isNullOrEmpty()) {
            image.visibility = View.GONE
        } else {
            image.visibility = View.VISIBLE
            HGImageLoaderManager.load(ImageLoaderOptions.Builder(image, data.url!!).build())
        }
        findView<TextView>(R.id.serviceDesc).text = data.stateTitle ?: ""
    }
}
