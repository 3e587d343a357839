/*
 * Shows a full-screen, dimmed dialog that cannot be cancelled, holding the luckPan view configured
 * from prizeNames and prizeBitmaps. The caller fills these lists and calls setHintText and
 * setRotateEndListener before the view is created, because onViewCreated reads them only once.
 * Events from luckPan reach the RotateEndListener. onIconLoaded is forwarded as onWheelStopped.
 * onPanResult dismisses the dialog after 500 ms and then passes on the prize index and name.
 */
package com.selravik.app.comm.view.pan

import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.selravik.app.R
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.commonlib.utils.DpUtil
import kotlinx.android.synthetic.main.dialog_luck_pan.*

class LuckPanDialog : BaseDialogFragment() {

    var activityInfo: ActivityInfoDto? = null
    private var contentView: View? = null
    // Set by setRotateEndListener. While it is null, safe calls silently drop both wheel events.
    private var rotateEndListener: RotateEndListener? = null
    // Read only in onViewCreated, so a later setHintText call does not change the shown text.
    private var hintText: String? = null

    // 抽奖结果回调
    interface RotateEndListener {
        /**
         * Receives the luckPan view when its onIconLoaded event fires.
         */
        fun onWheelStopped(wheel: WheelSurfView)
        /**
         * Called about 500 ms after onPanResult, once the dialog has already been dismissed.
         */
        fun onPrizeResult(index: Int, s: String?)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.AlertDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE) // 隐藏dialog标题
        contentView = inflater.inflate(R.layout.dialog_luck_pan, container, false)
        return contentView
    }

    override fun onStart() {
        super.onStart()
        // onCreateDialog has already built the dialog by onStart, so its window can be sized here.
        // Width is the screen width in pixels and height fills the parent.
        dialog!!.window!!.let { window ->
            // 设置dialog悬浮到中间
            window.setGravity(Gravity.CENTER)
            val lp = window.attributes
            // 0.7 darkens the content behind the dialog to 70%.
            lp.dimAmount = 0.7f  // 蒙层
            lp.width = requireActivity().resources.displayMetrics.widthPixels
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = lp
        }
        dialog?.let { dialog ->
            setCancelable(false)// 特别注意：点击弹窗外围是否可以取消
            dialog.setCanceledOnTouchOutside(false)// 是否支持点击弹窗外围空白区域隐藏弹窗
        }
    }

    // Both lists are passed to the builder as they stand when the view is created.
    val prizeNames: ArrayList<String> = ArrayList()
    val prizeBitmaps = ArrayList<Bitmap>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        luckPanText.text = hintText
    
        // The prize count comes from prizeNames.size at this moment. For example, three names give
        // setPrizeCount(3), even if prizeBitmaps holds a different number.
        val config: WheelSurfView.Builder = WheelSurfView.Builder()
            .setTitles(prizeNames)                              // 设置标题
            .setIcons(prizeBitmaps)                            // PrizeView的用户自定义布局icon
            .setRotateCount(1)                    // 大转盘圈数
            .setSpeed(150)                                       // 速度滑动距离 越大越快
            .setTextSize(DpUtil.dp2px(requireContext(), 14f).toFloat())  // 标题字体大小
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_954D00))  // 标题字体颜色
            .setPrizeCount(prizeNames.size)           // 传入奖品个数
            .build()                                          // 构建Config

        luckPan.setConfig(config)
        luckPan.setRotateListener(
            object : RotateListener {
                override fun onPanResult(index: Int, prizeName: String?) {
                    // Handler() binds to the looper of the thread calling onPanResult. The 500 ms
                    // delay keeps the result visible before the dialog closes.
                    // dismissAllowingStateLoss avoids the state-loss exception if the state has
                    // already been saved.
                    Handler().postDelayed(Runnable {
                        dismissAllowingStateLoss()
                        // Runs after dismissal, so the listener should not rely on this dialog's
                        // views still being shown.
                        rotateEndListener?.onPrizeResult(index, prizeName)
                    }, 500)
                }

                // The icon argument is ignored; only the luckPan view is handed on.
                override fun onIconLoaded(icon: ImageView?) {
                    rotateEndListener?.let {
                        it.onWheelStopped(luckPan)
                    }
                }

                override fun onRotateAnimation(animator: ValueAnimator?) {
                }
            })
    }

     fun setPrizeCount(num: Int) {

    }

    fun setHintText(text: String?) {
        hintText = text
    }

    fun setRotateEndListener(rotateListener: RotateEndListener) {
        rotateEndListener = rotateListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
