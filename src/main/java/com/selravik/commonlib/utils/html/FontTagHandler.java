/*
 * Tag handler for HtmlParser that turns font elements with a size and del elements into spans over
 * the text written between their start and end tags. On a start tag it pushes the current output
 * length onto spanStarts, and for font also pushes the size attribute onto fontSizes. On the end
 * tag, applySpan pops these values and spans from the saved start to the current end. Both tags
 * share one start stack, which stays aligned because end tags arrive in reverse order of their
 * starts.
 */
package com.selravik.commonlib.utils.html;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * HTML中支持 <font>、<del>
 */
public class FontTagHandler implements HtmlParser.TagHandler {

    public Stack<Integer> spanStarts;
    public Stack<String> fontSizes;
    public Context context;

    public FontTagHandler(Context context) {
        this.context = context;
    }

    /**
     * On end tags the attributes are null, so only the start branch reads them; the end branch for
     * any tag goes to applySpan, which ignores tags other than font and del.
     */
    @Override
    public boolean handleElement(boolean isOpen_Start, String tag, Editable output, Attributes attributes) {
        if (isOpen_Start) {
            if (tag.equalsIgnoreCase("font")) {
                if (spanStarts == null) {
                    spanStarts = new Stack<>();
                }
                spanStarts.push(output.length());

                if (fontSizes == null) {
                    fontSizes = new Stack<>();
                }
                String size = HtmlParser.getAttributeValue(attributes, "size");
                fontSizes.push(size);
            } else if (tag.equalsIgnoreCase("del")) {
                if (spanStarts == null) {
                    spanStarts = new Stack<>();
                }
                spanStarts.push(output.length());
            }
        } else {
            applySpan(tag, output);
        }
        // Returning true only for del keeps that tag from the default Html handling; font start
        // tags still reach it.
        return tag.equalsIgnoreCase("del");
    }


    public final void applySpan(String tag, Editable output) {
        if (tag.equalsIgnoreCase("font")) {
            if ((!fontSizes.empty()) && (fontSizes != null)) {
                // A missing or non-numeric size makes parseInt throw after both stacks were
                // popped, so that font element gets no span but the stacks stay aligned.
                try {
                    int start = spanStarts.pop();
                    String sz = fontSizes.pop();
                    int fontSize = Integer.parseInt(sz);
                    // The size is treated as scaled pixels: size 14 with scaledDensity 2.0 gives
                    // 14*2.0+0.5 = 28.5, truncated to 28 px.
                    int size = (int) ((fontSize * context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
                    output.setSpan(new AbsoluteSizeSpan(size), start, output.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                }
            }
        } else if (tag.equalsIgnoreCase("del")) {
            // Pops the start pushed by the matching del open tag and strikes out everything
            // written since.
            output.setSpan(new StrikethroughSpan(), spanStarts.pop(), output.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
