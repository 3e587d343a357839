/*
 * Decides whether to show an image dialog from a stored last-shown timestamp and the dto's popup
 * rate, then shows it. showDialogIfNeeded reads the timestamp from the application cache under the
 * given key and picks a rule by rate. showDialog writes the current time back under the same key,
 * so each show resets the reference time for the next check. Dismissing the dialog navigates to
 * the dto's route.
 */
package com.selravik.app.comm.util

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager
import com.selravik.app.comm.dto.response.CommonDialogDto
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.utils.DateUtil
import com.selravik.home.CommonDialog
import java.io.UnsupportedEncodingException

object CommonDialogHelper {
    fun showDialogIfNeeded(
        context: Context,
        key: String,
        dto: CommonDialogDto?,
        manager: FragmentManager
    ) {
        if (dto == null) {
            return
        }

        // A missing or empty cache entry yields 0L, which the rules below read as never shown.
        val previousTimeStamp = with(BaseApplication
            .getInstance().applicationComponent.aCache) {
            val previous: CharSequence? = get(key)
            if (previous == null || previous.isEmpty()) {
                0L
            } else {
                get(key).toLong()
            }
        }

        val now = System.currentTimeMillis()

        val dateFormat = "yyyy-MM-dd"

        val dateNow = DateUtil.formatWithPattern(now, dateFormat)
        val datePrev = DateUtil.formatWithPattern(previousTimeStamp, dateFormat)

        // ONLY_ONE shows only while no timestamp is stored, and EVERY_TIME always shows. ONCE_DAY
        // shows when the stored calendar day differs from today, so a dialog last shown at 23:50
        // shows again at 00:10. Any other rate, including null, shows nothing.
        when (dto.popupRate) {
            "ONLY_ONE" -> {
                if (previousTimeStamp <= 0) {
                    with(dto) {
                        showDialog(context, key, imgUrl ?: "", route ?: "", manager)
                    }
                }
            }
            "EVERY_TIME" -> {
                with(dto) {
                    showDialog(context, key, imgUrl ?: "", route ?: "", manager)
                }
            }
            "ONCE_DAY" -> {
                if (dateNow != datePrev) {
                    with(dto) {
                        showDialog(context, key, imgUrl ?: "", route ?: "", manager)
                    }
                }
            }
        }
    }

    fun showDialog(
        context: Context,
        preferenceFlag: String,
        dialogUrl: String,
        router: String,
        fragmentManager: FragmentManager
    ) {
        // The time recorded here is what later ONLY_ONE and ONCE_DAY checks compare against.
        BaseApplication.getInstance().applicationComponent.aCache.put(preferenceFlag, System.currentTimeMillis().toString())
        val dialog = CommonDialog()
        // Navigation runs only when the dialog is dismissed, with the route string parsed as a
        // URI; an empty route is still passed through.
        dialog.dismissCallback = {
            try {
                BizRouterUtil.navigate(
                    context, Uri.parse(router),
                    null
                )
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
        dialog.setImageUrl(dialogUrl)
        dialog.show(fragmentManager, "coupon_dialog")
    }
}
