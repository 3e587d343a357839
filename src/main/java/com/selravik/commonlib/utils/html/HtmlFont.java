/*
 * Converts an HTML snippet to Spanned through FontTagHandler, returning an empty SpannableString
 * for null or empty input.
 */
package com.selravik.commonlib.utils.html;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class HtmlFont {
    public static Spanned toSpanned(Context context, String source) {

        if (TextUtils.isEmpty(source)) {
            return new SpannableString("");
        }
        // Each "pt" is removed so a size such as 14pt parses as 14; this applies to every
        // occurrence in the source.
        source = source.replace("pt", "");
        return HtmlParser.parseHtml(source, new FontTagHandler(context));
    }
}
