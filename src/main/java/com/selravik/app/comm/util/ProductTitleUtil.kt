/*
 * Builds a product title prefixed by optional tag badges and sets it on a TextView. The self-run
 * tag comes first when solfSupportType is 0, then the luxury tag when tagType is 2, then the title
 * text. A null title adds no text, and a null view skips the update.
 */
package com.selravik.app.comm.util

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.selravik.app.R
import com.selravik.commonlib.view.TextViewUtils

object ProductTitleUtil {
    /**
     * @param context          上下文
     * @param tagType          tag类型1无，2奢
     * @param size             字体大小
     * @param tvProductTitle   控件
     * @param productTitle     title字符串
     * @param solfSupportType  solft类型0 自营
     */
    fun setProductTitle(context: Context, tagType: Int?, size: Int, tvProductTitle: TextView?, productTitle: String?, solfSupportType: Int?) {
        // Any tagType other than 2, including null, means no luxury tag.
        val luxuryType = if (tagType == 2) 1 else 0
        val spannableStringBuilder = SpannableStringBuilder()
        // A null or non-zero value adds no self-run tag.
        if (solfSupportType != null && solfSupportType == 0) {        // 0 自营
            val self = context.resources.getString(R.string.self_tag)
            val selfSpan: SpannableStringBuilder =
                TextViewUtils.createTagSpan(
                    context, self, size, R.drawable.tag_self_bg, R.color.theme_color, true
                )
            spannableStringBuilder.append(selfSpan)
        }
        if (luxuryType == 1) {
            val expensive = context.resources.getString(R.string.expensive_tag)
            val expensiveSpan: SpannableStringBuilder =
                TextViewUtils.createTagSpan(
                    context, expensive, size, R.drawable.tag_expensive_bg,
                    R.color.color_673eff, true)
            spannableStringBuilder.append(expensiveSpan)
        }
        // For example, solfSupportType 0, tagType 2 and title "Bag" yield the self-run tag, the
        // luxury tag, then "Bag".
        spannableStringBuilder.append(productTitle ?: "")
        tvProductTitle?.text = spannableStringBuilder
    }
}
