/*
 * Shows a small popup with a copy action above parentView and forwards taps on it to the listener
 * set by setOnCopyClickListener. The content view is inflated and the PopupWindow is set up once,
 * at construction. showPopWindow measures the content and places it relative to parentView, while
 * dismissPopWindow hides it. Each method first checks isShowing, so calling it again in the same
 * state does nothing.
 */
package com.selravik.productdetail.holder

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.selravik.app.R

/**
 * 复制弹窗
 */

class CopyPopWindow(private var context: Context, private var parentView: View) {
    interface OnCopyClickLisener {
        fun onCopyClick()
    }

    private var contentView: View? = LayoutInflater.from(context).inflate(R.layout.copy_popwindow_view, null)
    private var popupWindow: PopupWindow? = PopupWindow(context)
    private var copyLayout: LinearLayout? = contentView?.findViewById(R.id.copyLl)
    private val parentLocation = IntArray(2)
    private var copyListener: OnCopyClickLisener? = null

    init {
        popupWindow!!.contentView = contentView // => 设置内容
        popupWindow!!.isOutsideTouchable = true // => 外部点击事件
        popupWindow!!.isTouchable = true
        // A background drawable is set so that outside touches can dismiss the popup.
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0))
        popupWindow!!.isFocusable = true
        parentView.getLocationOnScreen(parentLocation)
        //点击复制
        copyLayout?.setOnClickListener {
            copyListener?.onCopyClick()
        }
    }

    //复制回调
    fun setOnCopyClickListener(onCopyClickLisener: OnCopyClickLisener) {
        this.copyListener = onCopyClickLisener
    }

    //显示
    fun showPopWindow() {
        if (popupWindow != null && !popupWindow!!.isShowing) {
            contentView!!.let {
                // Passing 0 to measure gives unspecified specs, which yields the content's natural
                // height before it is shown.
                it.measure(0, 0)
                val contentMeasuredHeight = it.measuredHeight
                val xOffSet = parentView.width / 2
                // showAsDropDown anchors below parentView, so shifting up by the content height
                // plus the parent height puts the popup above it; for example, 40 px of content
                // over a 60 px parent gives -100.
                val yOffSet = -(contentMeasuredHeight + parentView.height)
                popupWindow!!.showAsDropDown(parentView, xOffSet, yOffSet)
            }

        }
    }

    //消失
    fun dismissPopWindow() {
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
    }

}
