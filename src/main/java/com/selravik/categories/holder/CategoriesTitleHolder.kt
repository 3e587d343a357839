/*
 * Binds a section's title string into the categoriesTitle TextView.
 */
package com.selravik.categories.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selravik.app.R
import com.selravik.home.vlayout.base.VBaseHolder

/**
 * @description: 标题
 */
class CategoriesTitleHolder(context: Context, view: View) :
    VBaseHolder<Any>(context, view) {

    override fun onBindData(position: Int, item: Any?) {
        bindTitle(item as String?)
    }

    //绑定标题
    private fun bindTitle(title: String?) {
        val categoriesTitle = itemView.findViewById<TextView>(R.id.categoriesTitle)
        // A null title leaves the existing text in place, so a recycled view keeps whatever title
        // it showed last.
        if (title != null) {
            categoriesTitle.text = title
        }
    }
}
