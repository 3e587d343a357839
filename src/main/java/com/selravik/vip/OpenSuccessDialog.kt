/*
 * Shows a centred success dialog. While it is resumed, a frame animation and a rotating background
 * image run. It also loads a remote image into openSuccessIv and closes through the good button,
 * which then calls dismissCallback. onResume starts the AnimationDrawable behind
 * animateOpenSuccess and an endless rotation of animateOpenSuccessBg; the rotator is created only
 * once, and onPause stops both. onViewCreated requests the "COMMON_IMAGE" item list, keeps the
 * entry whose code is "openSuccessImage" and passes its value to Glide. onStart places the window
 * 50dp above centre and narrows it by 105dp.
 */
package com.selravik.vip

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.bigkoo.convenientbanner.utils.ScreenUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.selravik.app.R
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.commonlib.utils.DpUtil
import com.selravik.config.ApiServiceProvider
import com.selravik.home.dto.response.ItemListResponseDTO
import com.selravik.member.api.MemberShipService
import kotlinx.android.synthetic.main.dialog_open_success.*

/**
 * OpenSuccessDialog
 */
class OpenSuccessDialog : BaseDialogFragment() {

    // Invoked only after the good button dismisses the dialog, not on a back-key cancel.
    var dismissCallback: (() -> Unit)? = null

    private var contentView: View? = null
    // Created on the first resume that finds animateOpenSuccessBg, then reused and restarted on
    // later resumes.
    private var rotationAnimator: ObjectAnimator? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.AlertDialogStyle)
    }

    @SuppressLint("ResourceType")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        contentView = inflater.inflate(R.layout.dialog_open_success, container, false)
        return contentView
    }

    override fun onPause() {
        super.onPause()
        rotationAnimator?.apply {
            cancel()
        }
        contentView?.run {
            val animateOpenSuccess = findViewById<ImageView>(R.id.animateOpenSuccess)
            if (animateOpenSuccess != null) {
                // 拿到Drawable
                val background: AnimationDrawable =
                    animateOpenSuccess.background as AnimationDrawable
                // 停止帧动画
                background.stop()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        contentView?.run {
            val animateOpenSuccess = findViewById<ImageView>(R.id.animateOpenSuccess)
            if (animateOpenSuccess != null) {
                // 拿到Drawable
                val background: AnimationDrawable =
                    animateOpenSuccess.background as AnimationDrawable
                // 启动帧动画
                background.start()
            }
        }
        contentView?.run {
            val animateOpenSuccessBg = findViewById<ImageView>(R.id.animateOpenSuccessBg)
            if (animateOpenSuccessBg != null) {
                // Made visible on each resume before its rotation starts.
                animateOpenSuccessBg.visibility = View.VISIBLE
                if (rotationAnimator == null) {
                    // With a single value the animator reads the current rotation as its start.
                    // From 0 it turns 360 degrees in 3000ms, which is 120 degrees a second.
                    // RESTART jumps back to the start value at each cycle.
                    rotationAnimator = ObjectAnimator.ofFloat(
                        animateOpenSuccessBg,
                        "rotation",
                        360.0f
                    ).apply {
                        duration = 3000
                        repeatCount = ObjectAnimator.INFINITE
                        repeatMode = ObjectAnimator.RESTART
                        interpolator = null
                    }
                }
                rotationAnimator?.start()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window!!
        window.setGravity(Gravity.CENTER)
        val params = window.attributes
        params.dimAmount = 0.7f
        // With CENTER gravity, a y of -50dp lifts the dialog above the screen centre, and x = 0
        // keeps it horizontally centred. The width is 105dp less than the ScreenUtil.getScreenWidth value,
        // 315px at density 3.0.
        params.y = DpUtil.dp2px(context, -50f)
        params.x = 0
        params.width = ScreenUtil.getScreenWidth(requireContext()) - DpUtil.dp2px(requireContext(), 105f)
        window.attributes = params
        // Back key may cancel the dialog, but taps outside it are ignored.
        dialog?.apply {
            isCancelable = true
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        good.setOnClickListener {
            dismissAllowingStateLoss()
            dismissCallback?.invoke()
        }
        // The image is fetched every time the view is created. It stays apart from the animations
        // and from the dismiss path.
        ApiServiceProvider.getService(MemberShipService::class.java)
            .getItemList("COMMON_IMAGE")
            .compose(HGResultHelper.handlePageResult())
            .compose(RxSchedulersHelper.ioMain())
            .compose(bindToLifecycle())
            .subscribe(object : HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {

                // Only defers to the base observer, so on failure openSuccessIv keeps whatever the
                // layout gave it.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onSuccess(dto: HGPageBaseDTO<ItemListResponseDTO>) {
                    var itemListResponseDTO: ItemListResponseDTO? = null
                    dto.data?.run {
                        // The loop does not stop at a match, so the last entry with that code
                        // wins. For example, if two entries match, the second one's value is
                        // loaded. A null list or no match loads nothing.
                        forEach {
                            if ("openSuccessImage" == it.code) {
                                itemListResponseDTO = it
                            }
                        }
                    }
                    itemListResponseDTO?.run {
                        loadImage(value)
                    }
                }

            })
    }

    private fun loadImage(url: String?) {
        // RESOURCE caches the decoded result on disk rather than the original download.
        val options: RequestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        // asBitmap decodes a single bitmap, so an animated source shows only its first frame. The
        // request follows the activity's lifecycle, not this fragment's.
        Glide.with(requireActivity())
            .asBitmap()
            .load(url)
            .apply(options)
            .into(openSuccessIv)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
