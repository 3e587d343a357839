/*
 * Reads image dimensions encoded in a picture URL as a W…H… token, and scales one side to keep
 * that aspect ratio.
 */
package com.selravik.commonlib.biz;

import com.selravik.commonlib.image.ImageLoaderOptions;
import com.selravik.commonlib.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PicUrlParse {
    /**
     * 返回null表示无法解析出尺寸
     */
    public static ImageLoaderOptions.ImageSize parseImageSize(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        String[] dotArray = url.split("\\.");
        if (dotArray == null) {
            return null;
        }
        if (dotArray.length < 3) {
            return null;
        }
        String sizeStr = dotArray[dotArray.length - 2];
        /*
        匹配 W720H1280
        第一个数字字符不能是0
         */
        Pattern pattern = Pattern.compile("W([1-9][0-9]+)H([1-9][0-9]+)");
        Matcher matcher = pattern.matcher(sizeStr);
        if (matcher.find()) {
            int width = Integer.parseInt(matcher.group(1));
            int height = Integer.parseInt(matcher.group(2));
            return new ImageLoaderOptions.ImageSize(width, height);
        }
        return null;
    }

    /**
     * 获取图片及新宽/高 (成比例缩放)
     */
    public static int scaleByRatio(ImageLoaderOptions.ImageSize imageSize, int targetSize, int defaultSize) {
        if (imageSize == null) {
            return defaultSize;
        }
        int w = imageSize.getWidth();
        int h = imageSize.getHeight();
        if (h == 0 || w == 0) {
            return defaultSize;
        }
        // Width divided by height, times targetSize, then truncated: 720×1280 with target 640
        // gives 360.
        return (int) (w * 1.0f / h * targetSize);
    }
}
