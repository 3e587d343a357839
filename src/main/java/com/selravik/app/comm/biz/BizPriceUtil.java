/*
 * Binds a PriceStyle to a TextView as formatted price text. A null price hides the view, and every
 * visibility change is also passed to VdsAgent. bindPriceRange also marks a price that can go
 * higher with a trailing "起" and can shrink that marker.
 */
package com.selravik.app.comm.biz;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.selravik.app.comm.dto.response.PriceStyle;
import com.selravik.commonlib.utils.MoneyUtil;
import com.selravik.commonlib.view.PriceUtils;

public class BizPriceUtil {

    /**
     * tvPrice must be non-null, since this method has no guard. With showSpan, the formatted text
     * and raw price go to PriceUtils; otherwise the plain formatted string is set.
     */
    public static void bindPrice(TextView tvPrice, PriceStyle price, boolean showSpan) {
        if (price == null) {
            tvPrice.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvPrice, View.GONE);
        } else {
            tvPrice.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvPrice, View.VISIBLE);
            String priceTip = MoneyUtil.formatPrice(price.getPrice());

            if (showSpan) {
                PriceUtils.setPrice(tvPrice, priceTip, price.getPrice());
            } else {
                tvPrice.setText(priceTip);
            }
        }
    }

    /**
     * A null TextView returns at once, and a null price hides the view. rangedTag becomes 1 only
     * when the price is below the max price, which means a range.
     */
    public static void bindPriceRange(TextView tvPrice, PriceStyle price,
            boolean showSpan) {
        if (tvPrice == null) {
            return;
        }
        if (price == null) {
            tvPrice.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvPrice, View.GONE);
        } else {
            int rangedTag = 0;

            tvPrice.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvPrice, View.VISIBLE);
            String priceTip = MoneyUtil.formatPrice(price.getPrice());
            // A price equal to or above the max price shows only the formatted amount. A price
            // below it gets the "起" suffix.
            if (price.getPrice() < price.getMaxPrice()) {
                priceTip = priceTip + "起";
                rangedTag = 1;
            }

            if (showSpan) {
                PriceUtils.setPrice(tvPrice, priceTip, price.getPrice());
            } else {
                // The amount is formatted again without the suffix so that its length marks where
                // the suffix starts. For example, if the formatted amount has n characters, the
                // tip has n+1 and the 0.6 size span covers only index n to n+1.
                if(rangedTag != 0){
                    String priceNum = MoneyUtil.formatPrice(price.getPrice());
                    SpannableStringBuilder builder = new SpannableStringBuilder(priceTip);
                    //改变字体大小
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
                    int start = priceNum.length();
                    int end = priceTip.length();
                    // The length check means the span is set only when a suffix was actually
                    // appended.
                    if(priceTip.length() > priceNum.length()){
                        builder.setSpan(sizeSpan, start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tvPrice.setText(builder);
                }else {
                    tvPrice.setText(priceTip);
                }
            }
        }
    }
}
