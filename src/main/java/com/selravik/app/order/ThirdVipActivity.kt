/*
 * Shows a bonus tied to an order and lets the user submit an account for it. loadData reads both
 * ids from the intent and observes the view model's bonusItem and submitResponse. It then shows
 * the loading dialog and requests the bonus; each observer hides that dialog. The bonus status
 * picks the layout that fills the single ViewStub: USABLE gets an entry form, and the five other
 * listed statuses get a status card whose controls vary per status. Both layouts send their button
 * to submitBinding, whose result comes back through submitResponse and closes the screen on
 * success.
 */
package com.selravik.app.order

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.getTextContent
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.order.vm.ThirdVipVM
import com.selravik.app.pay.dto.BonusItem
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.LoadingDialogUtil
import com.selravik.commonlib.utils.ToastUtils

/**
 * Opened through the router at this path; unless the bonusId and orderId extras are both present
 * and non-empty, loadData closes the screen at once.
 */
@SuppressLint("SetTextI18n")
@Route(path = "/pages/member/bind")
class ThirdVipActivity : CommonTitleAppActivity() {

    /**
     * Obtained with viewModels(), so its LiveData values reach the observers below only while this
     * activity is at least started.
     */
    private val viewModel: ThirdVipVM by viewModels()
    /**
     * Both ids are read from intent extras in loadData; after its check they are non-empty, which
     * the !! calls and submitBinding rely on.
     */
    private var orderId: String? = null
    private var bonusId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_third_vip
    }

    override fun initView() {
        titleView.setTitle("绑定会员账号")
    }

    /**
     * Left empty because the buttons exist only after showBonusView inflates the stub, so their
     * listeners are attached there.
     */
    override fun initListener() {
    }

    override fun loadData() {
        bonusId = intent.getStringExtra("bonusId")
        orderId = intent.getStringExtra("orderId")
        // Either extra missing or empty ends the screen before any observer is registered or any
        // request is sent.
        if (orderId.isNullOrEmpty() || bonusId.isNullOrEmpty()) {
            finish()
            return
        }
        // A null bonus is handled as an error: a toast, then the screen closes. Otherwise the stub
        // is filled from the bonus.
        viewModel.bonusItem.observe(this) {
            hideLoading()
            if (it == null) {
                ToastUtils.showToast(applicationContext, "内部错误")
                finish()
            } else {
                showBonusView(it)
            }
        }

        // A failure keeps the screen open so the user can resubmit; a success closes it.
        viewModel.submitResponse.observe(this) {
            hideLoading()
            if (it.isSuccess) {
                ToastUtils.showToast(applicationContext, "提交成功")
                finish()
            } else {
                ToastUtils.showToast(applicationContext, "提交失败，请重试")
            }
        }
        // Shown before the request, so the bonusItem observer's hideLoading has a dialog to
        // dismiss.
        LoadingDialogUtil.showLoading(this, null)
        viewModel.requestBonusItem(bonusId!!, orderId!!)
    }

    private fun hideLoading() {
        LoadingDialogUtil.dismissLoading()
    }

    fun showBonusView(bonusItem: BonusItem) {
        // A status outside the six listed leaves the stub uninflated, so no button is wired.
        when (bonusItem.status) {
            "USABLE" -> {
                val stubBindVip = findViewById<ViewStub>(R.id.stubBindVip)
                // The layout must be set before inflate. An inflated ViewStub replaces itself in
                // the hierarchy, so only one branch can fill it.
                stubBindVip.layoutResource = R.layout.layout_bind_vip
                stubBindVip.inflate().apply {
                    // Inside apply the receiver is the inflated View, so these findViewById
                    // lookups search only the inflated layout. getString still resolves to the
                    // activity.
                    val ivBonus = findViewById<ImageView>(R.id.ivBonus)
                    // A null image URL is passed on as an empty string.
                    HGImageLoaderManager.load(
                        ImageLoaderOptions.Builder(ivBonus, bonusItem.imgUrl ?: "").build()
                    )
                    val etAccount = findViewById<EditText>(R.id.etAccount)
                    etAccount.hint = getString(R.string.input_video_vip)
                    findViewById<View>(R.id.bindBtn).clickWithTrigger {
                        submitBinding(etAccount, bonusItem)
                    }
                }
            }
            "USED",
            "USING",
            "USE_FAILED",
            "EXPIRED",
            "NO_ACTION" -> {
                val stubBindVip = findViewById<ViewStub>(R.id.stubBindVip)
                stubBindVip.layoutResource = R.layout.layout_bind_status
                stubBindVip.inflate().apply {
                    val etAccount = findViewById<EditText>(R.id.etAccount)
                    val bindBtn = findViewById<TextView>(R.id.bindBtn)
                    val line = findViewById<View>(R.id.line_edit)
                    // These defaults remain in effect for USING, which changes neither the text
                    // nor the icon.
                    var statusText = "账号已提交"
                    @DrawableRes var resId = R.drawable.ic_diamond
                    when (bonusItem.status) {
                        "USE_FAILED" -> {
                            etAccount.setText(bonusItem.account)
                            etAccount.background = null
                            etAccount.isFocusable = true
                            bindBtn.isEnabled = true
                            bindBtn.text = "重新提交"
                            line.isVisible = true
                            etAccount.hint = "请输入${bonusItem.name}账号"
                            resId = R.drawable.ic_crying
                            statusText = "提交失败请重新提交"
                        }
                        "USED" -> {
                            etAccount.gravity = Gravity.CENTER
                            etAccount.setText(bonusItem.account)
                            // rounded grey background behind the bound account
                            val color = ContextCompat.getColor(this@ThirdVipActivity, R.color.color_F2F2F2)
                            val radius = DpUtil.dp2px(this@ThirdVipActivity, 20f)
                            val drawable = GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                setColor(color)
                            }
                            // The corner radius is set only when the dp conversion gives a
                            // non-negative pixel value; for example, 20dp at density 3 gives 60.
                            if (radius >= 0) {
                                drawable.cornerRadius = radius.toFloat()
                            }
                            // A zero width with color 0 leaves no visible border.
                            drawable.setStroke(0, 0)
                            etAccount.background = drawable
                            // The account becomes read-only and the button is disabled, so the
                            // listener attached below cannot fire.
                            etAccount.isFocusable = false
                            bindBtn.isEnabled = false
                            bindBtn.text = "绑定账号"
                            line.isVisible = false
                            // Hidden only in this branch; the hint text set after the when is
                            // still written but stays invisible.
                            findViewById<TextView>(R.id.tvStatusHint).isVisible = false
                            statusText = "账号绑定成功"
                        }
                        "EXPIRED" -> {
                            etAccount.background = null
                            bindBtn.isEnabled = false
                            bindBtn.text = "绑定账号"
                            line.isVisible = false
                            statusText = "已过期"
                            resId = R.drawable.ic_crying
                        }
                        "USING" -> {
                            etAccount.gravity = Gravity.CENTER
                            etAccount.setText(bonusItem.account)
                            // rounded grey background behind the submitted account
                            val color = ContextCompat.getColor(this@ThirdVipActivity, R.color.color_F2F2F2)
                            val radius = DpUtil.dp2px(this@ThirdVipActivity, 20f)
                            val drawable = GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                setColor(color)
                            }
                            if (radius >= 0) {
                                drawable.cornerRadius = radius.toFloat()
                            }
                            drawable.setStroke(0, 0)
                            etAccount.background = drawable
                            etAccount.isFocusable = false
                            bindBtn.isEnabled = false
                            bindBtn.text = "绑定账号"
                            line.isVisible = false
                        }
                        "NO_ACTION" -> {
                            etAccount.background = null
                            bindBtn.isEnabled = false
                            bindBtn.text = "绑定账号"
                            line.isVisible = false
                            statusText = "已发放"
                        }
                    }
                    // Applied after the inner when, so each status's chosen icon and text replace
                    // the defaults.
                    findViewById<ImageView>(R.id.ivStatus).setImageResource(resId)
                    findViewById<TextView>(R.id.tvStatus).text = statusText
                    findViewById<TextView>(R.id.tvStatusHint).text = getString(R.string.third_wait_submit)
                    // The listener is attached for every status, but USE_FAILED is the only branch
                    // here that enables the button.
                    bindBtn.clickWithTrigger {
                        submitBinding(etAccount, bonusItem)
                    }
                }
            }
        }
    }

    /**
     * An empty account shows a toast and sends nothing. Otherwise the loading dialog stays up
     * until submitResponse reports back. orderId was checked as non-empty in loadData.
     */
    private fun submitBinding(etAccount: EditText, bonusItem: BonusItem) {
        val account = etAccount.getTextContent()
        if (account.isEmpty()) {
            ToastUtils.showToast(this@ThirdVipActivity, "请输入账号")
        } else {
            LoadingDialogUtil.showLoading(this, null)
            viewModel.submitBonusOrder(account, bonusItem.id, orderId)
        }
    }
}
