/*
 * Lets the user edit their nickname, starting from a value passed in the Intent under the route
 * path key. The title bar's right button acts as save. It is enabled only when the trimmed text
 * passes `StringUtils.isNullOrNullString`, and a text watcher re-checks this on every edit through
 * `updateSaveButton`. Saving sends a user-info update that carries only the nickname, and the
 * screen closes once that request succeeds.
 */
package com.selravik.user.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.utils.StringUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.user.ui.api.UserInterface
import com.selravik.user.ui.api.dto.UserInfoDTO
import kotlinx.android.synthetic.main.activity_modify_nick.*

@Route(path = "/pages/modify/nick")
class ModifyNickActivity : CommonTitleAppActivity() {

    override fun getLayoutId() = R.layout.activity_modify_nick

    override fun initView() {

        //标题默认
        commonTitleView.setTitle(getString(R.string.ui_modify_nick_title))
        commonTitleView.setRightText(getString(R.string.ui_address_save))

        //设置默认值
        modifyNickEt.setText(intent.getStringExtra("/pages/modify/nick") ?: "")
        // The save text starts in `colorbbbbbb` even when enabled. The theme colour appears only
        // after the first edit triggers `updateSaveButton`.
        commonTitleView.setRightTextColor(ContextCompat.getColor(applicationContext, R.color.colorbbbbbb))
        val value = modifyNickEt.text.toString().trim()
        commonTitleView.rightTv.isEnabled = !StringUtils.isNullOrNullString(value)
        // At startup the delete icon is based on the trimmed text. The watcher below uses the raw
        // text, so whitespace-only input shows the icon only after an edit.
        modifyNickDelete.setVisible(value.isNotEmpty())
    }

    companion object {
        /**
         * Both branches set `isEnabled` to the same flag and differ only in colour. For example, "
         * " trims to "", which disables the button and applies `colorbbbbbb`.
         */
        @JvmStatic
        fun updateSaveButton(activity: ModifyNickActivity) {
            val value = activity.modifyNickEt.text.toString().trim()
            val enable = !StringUtils.isNullOrNullString(value)
            if (enable) {
                activity.commonTitleView.setRightTextColor(
                    ContextCompat.getColor(
                        activity.applicationContext,
                        R.color.theme_color
                    )
                )
                activity.commonTitleView.rightTv.isEnabled = enable
            } else {
                activity.commonTitleView.setRightTextColor(
                    ContextCompat.getColor(
                        activity.applicationContext,
                        R.color.colorbbbbbb
                    )
                )
                activity.commonTitleView.rightTv.isEnabled = enable
            }
        }
    }

    override fun loadData() {
    }

    override fun initListener() {
        commonTitleView.setRightTvListener(View.OnClickListener {
            val nickName = modifyNickEt.text.toString().trim()
            // Only the trimmed nickname is sent. Avatar and gender go as null, as does birthday
            // inside the DTO.
            save(null, null, null, nickName = nickName)
        })


        modifyNickDelete.setOnClickListener {
            // Clearing the text fires the watcher, which hides this icon and disables save.
            modifyNickEt.setText("")
        }

        modifyNickEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This assumes the framework never passes a null `Editable`.
                s!!.let {
                    if (s.isNotEmpty()) {
                        modifyNickDelete.visibility = View.VISIBLE
                    } else {
                        modifyNickDelete.visibility = View.GONE
                    }
                }
                updateSaveButton(this@ModifyNickActivity)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * 发送
     */
    fun save(avatar: String?, phone: String?, gender: Int?, nickName: String?) {
        // `finish()` runs only if `updateSaveButton`'s request and `requireSuccessData` complete
        // without throwing. A thrown error goes to `catchBlock(true)`, whose empty body leaves the
        // screen open for another try.
        lifecycleScope.safeLaunch {
            tryBlock {
                ApiServiceProvider.instance.getService(UserInterface::class.java)
                        .updateUserInfo(UserInfoDTO(birthDay = null, headImgUrl = avatar, sex = gender, userNick = nickName)).requireSuccessData()
                finish()
            }
            catchBlock(true) {}
        }
    }
}
