/*
 * Inflates the pre-sale layout into this FrameLayout and exposes one setter that writes text into
 * the TextView found inside that layout.
 */
package com.selravik.app.comm.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.selravik.app.R

/**
 * 预售文字View
 */
class PreSaleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null if the inflated layout has no view with this id, and setText then has no effect.
     */
    private var preSaleTime: TextView? = null

    init {
        (context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.user_pre_sale_view_layout, this, true
        )
        init()
        // The lookup must come after the inflate call, because inflating with attachToRoot true is
        // what puts the TextView among this view's children.
        preSaleTime = findViewById<TextView>(R.id.preSaleTime)
    }

    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    private fun init() {

    }

    /**
     * 设置文字
     * @param text
     */
    fun setText(text: String) {
        // Does nothing if the TextView was not found; no error is raised.
        preSaleTime?.text = text
    }
}
