/*
 * Holds the footer shown under each contents grid. It casts its item to CategoriesContentVo? and
 * binds nothing, so the footer shows its inflated layout unchanged.
 */
package com.selravik.categories.holder

import android.content.Context
import android.view.View
import com.selravik.categories.vo.CategoriesContentVo
import com.selravik.home.vlayout.base.VBaseHolder

/**
 * @description: 内容底部
 */
class CategoriesFooterHolder(context: Context, view: View) :
    VBaseHolder<Any>(context, view) {
    override fun onBindData(position: Int, item: Any?) {
        item as CategoriesContentVo?
        bindFooter()
    }

    private fun bindFooter() {

    }

}
