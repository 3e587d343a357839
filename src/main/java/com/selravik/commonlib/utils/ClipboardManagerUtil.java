/*
 * Copies plain text to the system clipboard under the fixed label "Label" and reports the result.
 * True only means that setPrimaryClip returned without throwing.
 */
package com.selravik.commonlib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Clip board manager util.
 * 复制文本到剪切板工具类
 */
public class ClipboardManagerUtil
{
    /**
     * 复制文本到剪切板
     *
     * @param text    要复制的内容
     * @param context 环境上下文
     * @return 是否复制成功
     */
    public static boolean copyToClipboard(String text, Context context)
    {
        try
        {
            ClipboardManager clipboardManager =
                    (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label",text);
            clipboardManager.setPrimaryClip(clipData);
            return true;
        } catch (Exception e)
        {
            // Any exception, such as a null context or a null clipboard service, is reported as
            // false instead of being thrown.
            return false;
        }
    }
}
