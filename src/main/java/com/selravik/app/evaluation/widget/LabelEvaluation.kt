/*
 * An editor whose text starts with a non-editable label. The label is drawn as an image span over
 * a single leading space. setLabel installs that span and a touch listener that keeps taps on the
 * label from placing the cursor inside it. Because of the placeholder, getContentLength subtracts
 * one character.
 */
package com.selravik.app.evaluation.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.selravik.extensions.getTextContent
import com.selravik.app.R
import com.selravik.commonlib.view.TextViewUtils

class LabelEvaluation : FrameLayout {

    lateinit var etEvaluation: EditText

    var labelName: String? = null
    /**
     * EditController sets this flag when it adds the view to its container.
     */
    var attached = false


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        var view =
            LayoutInflater.from(getContext()).inflate(R.layout.layout_label_evaluation, this, true)
        etEvaluation = view.findViewById(R.id.et_label_evaluation)
    }


    @SuppressLint("ClickableViewAccessibility")
    fun setLabel(label: String) {
        labelName = label
        // This local copy adds a colon and spacing for display, while the labelName field keeps
        // the raw label.
        val labelName = "$label:  "
        val editable = etEvaluation.editableText
        TextViewUtils.createTextImageSpan(
            context,
            labelName,
            R.drawable.shape_white_radius_2,
            R.color.color_333333,
            14
        ).also {
            // The space is appended, so it lands at index 0 only if the field is empty. The span
            // over 0..1 relies on that.
            editable.append(" ")
            editable.setSpan(it, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val rect = Rect()
        // 计算文字区域的边框 和指定矩形大小
        etEvaluation.paint.getTextBounds(labelName, 0, labelName.length, rect)
        etEvaluation.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // The hit area is the label's width and its text height scaled by (1 + line
                // spacing multiplier). For example, 40 px × (1 + 1.0) = 80 px.
                val height = rect.height() * (1 + etEvaluation.lineSpacingMultiplier)

                if (event.x <= rect.width() && event.y < height) {
                    // A tap on the label moves the cursor to the end and consumes the event, so
                    // the cursor never sits before the span.
                    etEvaluation.setSelection(editable.length, editable.length)
                    return true
                }
                // When this returns false, the EditText's own touch handling runs.
                return super@LabelEvaluation.onTouchEvent(event)
            }
        })
    }

    /**
     * One character is subtracted for the label placeholder. An empty field before setLabel
     * therefore gives −1.
     */
    fun getContentLength(): Int = etEvaluation.editableText.length - 1

    fun getEditContent(): String = etEvaluation.getTextContent()
}
