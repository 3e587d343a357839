/*
 * Reads the clipboard after the top activity's window is ready, looks for a code between "&HG" and
 * "&", clears the clipboard, and asks StringCompressService to expand the code. run posts
 * triggerJumpByClipboard onto the decor view, so the read happens on the main thread after queued
 * UI work. The expanded string is used only if it starts with "/pages", in which case
 * BizRouterUtil sends the current top activity there.
 */
package com.selravik.common.jumpcode

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import com.selravik.common.HGActivityManager
import com.selravik.common.api.StringCompressService
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.utils.StringUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.RxSchedulersHelper
import java.io.UnsupportedEncodingException
import java.util.regex.Pattern

class JumpCodeCallback : Runnable {

    companion object {
        private const val TAG = "JumpCodeCallback"
    }

    /**
     * 延迟读取剪切板
     */
    override fun run() {
        HGLog.info(TAG, "delayGetClipboard")

        val topActivity = HGActivityManager.getInstance().topActivity
        // A null top activity leaves decorInput null, so nothing is posted and run does nothing.
        val decorInput = topActivity?.let { it.window.decorView }
        decorInput?.post {
            triggerJumpByClipboard(BaseApplication.getInstance())
        }
    }

    /**
     * 处理剪切板内容
     */
    private fun triggerJumpByClipboard(context: Context) {
        val clipboard =
            context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

        val data =
            if (clipboard?.hasPrimaryClip() == true) clipboard.primaryClip else null

        val content = if (data != null && data.itemCount > 0) {
            // Only the first clip item is read; an item without text becomes an empty string.
            data.getItemAt(0).text?.toString() ?: ""
        } else {
            ""
        }

        // Empty or whitespace-only content stops here, before logging or matching.
        if (StringUtils.isTrimmedEmpty(content)) {
            return
        }

        // Logs only the length, never the clipboard text.
        HGLog.info(
            TAG,
            "clipboard content length:${content.length}"
        )

        // Example: "copy &HGab12& now" matches with group(1) "ab12"; only the first match is used,
        // and a code with characters other than ASCII letters and digits does not match.
        val pattern = Pattern.compile("&HG([0-9a-zA-Z]+)&")
        val matcher = pattern.matcher(content)
        if (matcher.find()) {
            val group = matcher.group(1)
            if (group != null) {
                val clipboardManager =
                    context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                clipboardManager?.run {
                    try {
                        //清空剪切板
                        this.setPrimaryClip(this.primaryClip)
                        // After this the clipboard holds an empty plain-text clip instead of the
                        // code; any exception is swallowed so the request below still runs.
                        this.setPrimaryClip(ClipData.newPlainText(null, null))
                    } catch (e: Exception) {
                    }
                }

                ApiServiceProvider
                    .getService(StringCompressService::class.java)
                    .getShort(group).compose(HGResultHelper.handleHGResult()).compose(RxSchedulersHelper.applyRxSchedulers())
                    .subscribe(object : HGDefaultObserver<String>() {
                        override fun onSuccess(s: String) {
                            if (!s.startsWith("/pages")) {
                                return
                            }
                            try {
                                // The top activity is looked up again when the response arrives,
                                // since it can differ from the one at run time; with none, the
                                // jump is dropped.
                                val activity = HGActivityManager.getInstance().topActivity
                                if (activity != null) {
                                    BizRouterUtil.goTo(
                                        activity,
                                        Uri.parse(s),
                                        null
                                    )
                                }
                            } catch (e: UnsupportedEncodingException) {
                                // Only UnsupportedEncodingException is caught here; it is logged
                                // with its stack and no jump happens.
                                HGLog.errorWithStack(
                                    TAG,
                                    "triggerJumpByClipboard",
                                    e
                                )
                            }
                        }
                    })
            }
        }
    }

}
