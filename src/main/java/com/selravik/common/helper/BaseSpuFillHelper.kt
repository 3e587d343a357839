/*
 * Gives product-card fillers a cached way to find child views of one row view and set text, colour
 * or visibility on them, with each setter doing nothing when its id is not found.
 */
package com.selravik.common.helper

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import com.growingio.android.sdk.autoburry.VdsAgent
import com.selravik.common.SpuDTO

abstract class BaseSpuFillHelper(private var view: View?) : ISpuFillHelper {

    private val viewCache = SparseArray<View>()

    fun currentView(): View? = view

    fun isSpecialLocation(item: SpuDTO) : Boolean {
        return item.location in arrayOf(25, 26, 27, 28)
    }

    /**
     * Each id is looked up once and cached. A missing id caches null, which reads back as null, so
     * it is searched again on the next call. The safe cast returns null when the view has another
     * type.
     */
    fun <T : View?> findView(@IdRes id: Int): T? {
        var result = viewCache.get(id)
        if (result == null) {
            result = view!!.findViewById(id)
            viewCache.put(id, result)
        }
        return result as? T?
    }

    protected fun setText(@IdRes id: Int, text: CharSequence?) {
        findView<TextView>(id)?.text = text
    }

    protected fun setTextColor(@IdRes id: Int, @ColorInt color: Int) {
        findView<TextView>(id)?.setTextColor(color)
    }

    protected fun setViewVisible(@IdRes id: Int, visible: Boolean) {
        findView<View>(id)?.let {
            val visibility = if (visible) View.VISIBLE else View.GONE
            it.visibility = visibility
            VdsAgent.onSetViewVisibility(it, visibility)
        }
    }
}
