/*
 * Renders prices into TextViews as spannable text in which parts of the price are drawn at a
 * relative size. Every method starts from MoneyUtil.formatPrice. setPrice and setPriceWithScale
 * instead display caller text and use the formatted result only for its length. Each method then
 * attaches RelativeSizeSpan ranges: the first character, the part from the first '.' to the end,
 * extra trailing text, or a whole leading or trailing label. The methods share no state and differ
 * only in which ranges they scale and by how much.
 */
package com.selravik.commonlib.view;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.selravik.commonlib.utils.MoneyUtil;

/**
 * Description :  价格处理
 */
public class PriceUtils {


    /**
     * 价格后面追加文字
     * prefixStr 追加在价格后面的文字
     * originScale1 追加文字的缩放比
     * decmailScale 价格首字符和小数部分的缩放比
     */
    public static void setPriceWithPrefix(TextView view, long originPrice, String prefixStr, float originScale1, float decmailScale) {
        String formattedPrice = MoneyUtil.formatPrice(originPrice);
        // Splits off the first character so it can be scaled on its own; the formatted price must
        // be non-empty or substring throws.
        String firstPrice = formattedPrice.substring(0, 1);
        String latestPrice = formattedPrice.substring(1, formattedPrice.length());

        SpannableStringBuilder prefixStr1 = new SpannableStringBuilder(prefixStr);
        SpannableStringBuilder latestPrice1 = new SpannableStringBuilder(latestPrice);
        SpannableStringBuilder firstPrice1 = new SpannableStringBuilder(firstPrice);

        //追加文字
        RelativeSizeSpan originSizeSpan = new RelativeSizeSpan(originScale1);

        //首字符
        RelativeSizeSpan decmailSizeSpan = new RelativeSizeSpan(decmailScale);

        //小数部分
        RelativeSizeSpan smallDecmailSizeSpan = new RelativeSizeSpan(decmailScale);


        // With INCLUSIVE_EXCLUSIVE, text inserted at the start of a span would take its size,
        // while text inserted at its end would not.
        firstPrice1.setSpan(decmailSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //设置追加文字的缩放
        prefixStr1.setSpan(originSizeSpan, 0, prefixStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //设置价格小数点后的缩放
        if (latestPrice.contains(".")) {
            // The index is relative to latestPrice, which starts after the first character, so it
            // matches latestPrice1. For example, if the formatted text were "¥12.50", latestPrice
            // is "12.50" and ".50" at 2 to 5 is scaled.
            latestPrice1.setSpan(smallDecmailSizeSpan, latestPrice.indexOf("."), latestPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        //设置视图
        view.setText(firstPrice1.append(latestPrice1).append(prefixStr1));
    }


    /**
     * 价格首字符和小数部分缩小显示
     *
     */
    public static void setFormattedPrice(TextView view, long originPrice) {
        // Uses a fixed 0.6 scale for both ranges; setPriceScaled produces the same layout with
        // scales chosen by the caller.
        String formattedPrice = MoneyUtil.formatPrice(originPrice);
        SpannableStringBuilder realPriceSpann = new SpannableStringBuilder(formattedPrice);

        //首字符
        RelativeSizeSpan originSizeSpan = new RelativeSizeSpan(0.6f);

        //小数部分
        RelativeSizeSpan smallDecmailSizeSpan = new RelativeSizeSpan(0.6f);

        //设置首字符的缩放
        realPriceSpann.setSpan(originSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //设置价格小数点后的缩放
        if (formattedPrice.contains(".")) {
            realPriceSpann.setSpan(smallDecmailSizeSpan, formattedPrice.indexOf("."), formattedPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        //设置视图
        view.setText(realPriceSpann);
    }

    /**
     * 显示价格文字，首字符和小数部分（无小数点时为超出格式化价格长度的部分）缩小
     */
    public static void setPrice(TextView view, String originPrice, long realPrice) {
        // Only the length of the formatted realPrice is used. The displayed text and every span
        // index come from originPrice, which must be non-empty.
        String formattedPrice = MoneyUtil.formatPrice(realPrice);
        SpannableStringBuilder realPriceSpann = new SpannableStringBuilder(originPrice);

        //首字符
        RelativeSizeSpan originSizeSpan = new RelativeSizeSpan(0.6f);

        //小数部分
        RelativeSizeSpan smallDecmailSizeSpan = new RelativeSizeSpan(0.6f);

        //设置首字符的缩放
        realPriceSpann.setSpan(originSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //设置价格小数点后的缩放
        if (originPrice.contains(".")) {
            realPriceSpann.setSpan(smallDecmailSizeSpan, originPrice.indexOf("."), originPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (originPrice.length() > formattedPrice.length()) {
            realPriceSpann.setSpan(smallDecmailSizeSpan, formattedPrice.length(), originPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        //设置视图
        view.setText(realPriceSpann);
    }


    public static void setPriceDecimalSmall(TextView view, long realPrice) {
        String formattedPrice = MoneyUtil.formatPrice(realPrice);
        SpannableStringBuilder realPriceSpann = new SpannableStringBuilder(formattedPrice);

        RelativeSizeSpan originSizeSpan = new RelativeSizeSpan(0.6f);

        //给价格的小数部分进行单独设置大小
        RelativeSizeSpan smallDecmailSizeSpan = new RelativeSizeSpan(0.6f);

        //设置价格小数点后的缩放
        if (formattedPrice.contains(".")) {
            // Only the part from the dot onward shrinks to 0.6; the first character keeps its full
            // size here.
            realPriceSpann.setSpan(smallDecmailSizeSpan, formattedPrice.indexOf("."), formattedPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        //设置视图
        view.setText(realPriceSpann);
    }


    /**
     * originPrice 价格文字
     * realPrice 价格
     * scale 首字符和小数部分的缩放比
     */
    public static void setPriceWithScale(TextView view, String originPrice, long realPrice, float scale) {
        // Scales the same ranges as setPrice, using the caller's scale in place of 0.6.
        String formattedPrice = MoneyUtil.formatPrice(realPrice);
        SpannableStringBuilder realPriceSpann = new SpannableStringBuilder(originPrice);

        //首字符
        RelativeSizeSpan originSizeSpan = new RelativeSizeSpan(scale);

        //小数部分
        RelativeSizeSpan decmailSizeSpan = new RelativeSizeSpan(scale);

        //设置首字符的缩放
        realPriceSpann.setSpan(originSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //设置价格小数点后的缩放
        if (originPrice.contains(".")) {
            realPriceSpann.setSpan(decmailSizeSpan, originPrice.indexOf("."), originPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (originPrice.length() > formattedPrice.length()) {
            realPriceSpann.setSpan(decmailSizeSpan, formattedPrice.length(), originPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        //设置视图
        view.setText(realPriceSpann);
    }

    /**
     * scale1 首字符的缩放比，scale2 小数部分的缩放比
     */
    public static void setPriceScaled(TextView view, long price, float scale1, float scale2) {
        String formattedPrice = MoneyUtil.formatPrice(price);
        SpannableStringBuilder priceSpann = new SpannableStringBuilder(formattedPrice);

        //设置首字符的缩放
        RelativeSizeSpan originSizeSpan = new RelativeSizeSpan(scale1);
        // scale1 always applies to the first character. scale2 is used only when the formatted
        // price contains a dot, so it has no effect on a price without one.
        priceSpann.setSpan(originSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置小数点后的缩放
        if (formattedPrice.contains(".")) {
            //给价格的小数部分进行单独设置大小
            RelativeSizeSpan smallDecmailSizeSpan = new RelativeSizeSpan(scale2);
            priceSpann.setSpan(smallDecmailSizeSpan, formattedPrice.indexOf("."), formattedPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        //设置视图
        view.setText(priceSpann);
    }

    /** 做到显示的时候小数部分尺寸小一点 */
    public static void setPriceDecimalScale(TextView view, long realPrice, float scale) {
        String tempFinal = MoneyUtil.formatPrice(realPrice);
        SpannableStringBuilder realPriceSpann = new SpannableStringBuilder(tempFinal);
        //小数部分
        RelativeSizeSpan smallDecmailSizeSpan = new RelativeSizeSpan(scale);
        //设置价格小数点之后的缩放
        if (tempFinal.contains(".")) {
            // Without a dot nothing is scaled and the plain formatted price is shown.
            realPriceSpann.setSpan(smallDecmailSizeSpan, tempFinal.indexOf("."), tempFinal.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        //设置视图
        view.setText(realPriceSpann);
    }

    /**
     * left 左侧文字，right 右侧价格，leftScale 左侧文字缩放比，rightScale 右侧价格小数部分缩放比
     */
    public static void setPriceAppended(TextView view, String left, long right, float leftScale, float rightScale) {
        String realPrice = MoneyUtil.formatPrice(right);
        SpannableStringBuilder leftSSB = new SpannableStringBuilder(left);
        SpannableStringBuilder rightBSS = new SpannableStringBuilder(realPrice);
        //设置左边文字的缩放
        RelativeSizeSpan leftSizeSpan = new RelativeSizeSpan(leftScale);
        // The whole left text is scaled, and the price's first character keeps its full size,
        // unlike in setPriceWithPrefix.
        leftSSB.setSpan(leftSizeSpan, 0, left.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置右侧数字小数点后的缩放
        if (realPrice.contains(".")) {
            RelativeSizeSpan s2 = new RelativeSizeSpan(rightScale);
            rightBSS.setSpan(s2, realPrice.indexOf("."), realPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The left text comes before the price here, the reverse of the order in
        // setPriceWithPrefix.
        view.setText(leftSSB.append(rightBSS));
    }

}
