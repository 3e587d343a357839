/*
 * Shows a centered, dimmed dialog with one image loaded from a URL and a close control. The image
 * is sized from its URL when a size can be parsed. onViewCreated reads imageUrl only once, so
 * setImageUrl must run before the view is created. onStart then sizes the window. Tapping the
 * image dismisses the dialog and fires dismissCallback; the close view only dismisses it.
 */
package com.selravik.home

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.bigkoo.convenientbanner.utils.ScreenUtil
import com.selravik.app.R
import com.selravik.commonlib.biz.PicUrlParse
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.commonlib.utils.DpUtil
import com.selravik.extensions.clickWithTrigger

/**
 * 通用弹窗，请在穿件的时候setImageUrl。
 */
class CommonDialog : BaseDialogFragment() {
    private var rootView: View? = null
    var dismissCallback: (() -> Unit)? = null
    private var imageUrl: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.AlertDialogStyle)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This is requested before the content is inflated, because a window feature must be set
        // before the dialog gets its content.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val v = inflater.inflate(R.layout.dialog_coupon, container, false)
        rootView = v
        return v
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.apply {
            setGravity(Gravity.CENTER)
            val attributes = attributes
            attributes.dimAmount = 0.7f
            // This leaves 40dp of margin in total: on a 1080px-wide screen at density 3, the width
            // is 1080 - 120 = 960px.
            attributes.width = ScreenUtil.getScreenWidth(requireContext()) - DpUtil.dp2px(requireContext(),40f)
            setAttributes(attributes)
            dialog?.apply {
                isCancelable = true // 可点击返回键取消
                setCanceledOnTouchOutside(false) // 点击屏幕边缘不可取消
            }
        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        //图片链接
        val imageView = requireView().findViewById<ImageView>(R.id.couponDialogIv)
        val url = imageUrl
        val layoutParams = imageView.layoutParams
        // If a size is parsed from the URL, the view takes half of its dp-converted value: a
        // parsed width of 600 at density 3 gives 1800 / 2 = 900px. Otherwise the view wraps the
        // loaded image.
        val urlParse = PicUrlParse.parseImageSize(url)
        if (null != urlParse) {
            layoutParams.width =
                DpUtil.dp2px(context, urlParse.width.toFloat()) / 2
            layoutParams.height =
                DpUtil.dp2px(context, urlParse.height.toFloat()) / 2
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        imageView.layoutParams = layoutParams
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(
                requireView().findViewById(R.id.couponDialogIv),
                imageUrl.orEmpty()
            ).setSkipMemoryCache(true).build()
        )
        requireView().findViewById<ImageView>(R.id.couponDialogIv).clickWithTrigger {
            // Dismissing while allowing state loss avoids an exception if the host's state is
            // already saved. The callback fires only for image taps.
            dismissAllowingStateLoss()
            dismissCallback?.invoke()
        }
        requireView().findViewById<ImageView>(R.id.dialogDis).clickWithTrigger{
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This has no effect on an image that is already shown.
     */
    fun setImageUrl(url: String?) {
        imageUrl = url
    }
}
