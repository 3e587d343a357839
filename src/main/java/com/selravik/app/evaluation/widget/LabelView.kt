/*
 * Shows a tappable text chip bound to a LabelDTO. Its like state drives both the chip's styling
 * and the label's score. setLabel binds the DTO and installs a click handler that flips like. The
 * observable like property calls onLikeChanged only when the value actually changes, which
 * restyles the view and writes 5.0 or 0.0 back into the bound label.
 */
package com.selravik.app.evaluation.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.evaluation.dto.request.LabelDTO
import com.selravik.commonlib.utils.DpUtil
import com.selravik.extensions.setCompoundDrawable
import kotlin.properties.Delegates

class LabelView : AppCompatTextView {
    private val score = 5.0

    private var activeDrawable: Drawable?
    private var passiveDrawable: Drawable?

    var mLabel: LabelDTO? = null
    var like by Delegates.observable(true) { _, old, new ->
        if (old != new) {
            onLikeChanged()
        }
    }

    /**
     * Read only inside onLikeChanged, so a new value takes effect at the next like change.
     */
    var showDrawable = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        compoundDrawablePadding = DpUtil.dpToPx(context, 2.0f)

        val paddingVertical = DpUtil.dpToPx(context, 4.0f)
        val paddingHorizontal = DpUtil.dpToPx(context, 8.0f)

        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)

        activeDrawable = ContextCompat.getDrawable(context, R.drawable.vector_ic_icon_like_active)

        passiveDrawable = ContextCompat.getDrawable(context, R.drawable.vector_ic_icon_like_passive)

        // Applies the initial like state here, because the observable delegate does not fire for
        // its initial true value. mLabel is still null at this point, so no score is written.
        onLikeChanged()
    }

    fun setLabel(label: LabelDTO) {
        mLabel = label
        text = label.labelName
        // Sets 5.0 whatever the current like state is; only a later toggle moves the score to 0.0
        // or back.
        label.score = score
        // toggles the like state on click
        this.clickWithTrigger { _: LabelView ->
            like = !like
        }
    }

    private fun onLikeChanged() {
        if (like) {
            setBackgroundResource(R.drawable.label_checked)
            setTextColor(ContextCompat.getColor(context!!, R.color.theme_color))
            if (showDrawable) {
                setCompoundDrawable(2, activeDrawable)
            } else {
                setCompoundDrawable(-1, null)
            }
            mLabel?.score = score
        } else {
            setBackgroundResource(R.drawable.label_unchecked)
            setTextColor(ContextCompat.getColor(context!!, R.color.color999999))
            if (showDrawable) {
                setCompoundDrawable(2, passiveDrawable)
            } else {
                setCompoundDrawable(-1, null)
            }
            mLabel?.score = 0.0
        }
    }
}
