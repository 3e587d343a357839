/*
 * Builds a centered promotional poster dialog that shows a background image, the user's avatar and
 * nickname, a title, a product image and a QR code, and lets the user save the rendered poster to
 * the gallery or share it as an image. The constructor inflates the layout, sizes the window and
 * wires the close, save and share buttons. Callers fill the views through bindRule, bindUser,
 * loadProductImage and loadQrCode, and call show. Save and share both capture posterRoot as a
 * bitmap at click time, so only images that have finished loading by then appear in the output.
 * loadProductImage also records the product URL that the share handler checks when choosing
 * thumbnail dimensions.
 */
package com.selravik.app.comm.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.share.WXShare
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.ImageUtils
import com.selravik.commonlib.utils.PermissionUtil
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.common.HelpPromoRule
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * context supplies the window service, the inflater and the toasts; activity is required by the
 * storage permission request in the save handler.
 */
class PromoPoster(var context: Context, var activity: FragmentActivity) {

    var dialog: Dialog? = null
    var display: Display? = null
    var rootView: View? = null
    var closeView: ImageView? = null
    var posterRoot: ConstraintLayout? = null
    var posterBgView: ImageView? = null
    var avatarView: ImageView? = null
    var nickView: TextView? = null
    var titleView: TextView? = null
    var productView: ImageView? = null
    var qrCodeView: ImageView? = null
    var saveButton: LinearLayout? = null
    var shareButton: LinearLayout? = null

    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = wm.defaultDisplay
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        rootView = LayoutInflater.from(context).inflate(R.layout.promo_poster_dialog_layout, null)

        closeView = rootView?.findViewById(R.id.posterProductClose)
        posterRoot = rootView?.findViewById(R.id.posterProductRoot)
        posterBgView = rootView?.findViewById(R.id.posterBgIv)
        avatarView = rootView?.findViewById(R.id.posterPersonal)
        nickView = rootView?.findViewById(R.id.posterPersonalName)
        titleView = rootView?.findViewById(R.id.posterProductTitle)
        productView = rootView?.findViewById(R.id.posterProductIv)
        qrCodeView = rootView?.findViewById(R.id.posterProductCode)
        saveButton = rootView?.findViewById(R.id.invitePosterSave)
        shareButton = rootView?.findViewById(R.id.invitePosterShare)
        dialog = Dialog(context, R.style.AlertDialogStyle)
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setContentView(rootView!!)

        val dialogWindow = dialog!!.window!!
        dialogWindow.setGravity(Gravity.CENTER)

        val lp = dialogWindow.attributes
        lp.x = 0
        // The dialog is 88% of the default display width in pixels; for example, a 1080-pixel
        // display gives 950.4, which toInt truncates to 950, while the height wraps the content.
        val width = (display!!.width * 0.88).toInt()
        lp.width = width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp

        closeView?.setOnClickListener(View.OnClickListener {
            dismiss()
        })

        saveButton?.setOnClickListener(View.OnClickListener {
            // A new RxPermissions instance is created on each click and passed to PermissionUtil
            // along with the activity; the poster is saved only from onGranted.
            var rxPermissions: RxPermissions = RxPermissions(activity)
            PermissionUtil.requestStorage(object : PermissionUtil.RequestPermissionCallBack {
                override fun onGranted() {
                    HGLog.error("LaunchActivity", "onRequestPermissionSuccess")
                    // The poster layout is rendered to a bitmap and saved under a name built from
                    // the current epoch milliseconds, so repeated saves get distinct names unless
                    // two happen in the same millisecond. On success the dialog closes; on failure
                    // a toast is shown and the dialog stays open.
                    val isSaved: Boolean = ImageUtils.saveBitmapToGallery(
                        ImageUtils.getBitmapFromView(posterRoot),
                        System.currentTimeMillis().toString() + ".jpg",
                        "图片保存相册成功"
                    )
                    if (isSaved) {
                        dismiss()
                    } else {
                        ToastUtils.showCenterToast(context, "some unKnow error")
                    }
                }

                override fun onDenied() {
                    HGLog.error("LaunchActivity", "onRequestPermissionFailure")
                    ToastUtils.showCenterToast(context, "权限被拒绝")
                }
            }, rxPermissions, activity)
        })

        shareButton?.setOnClickListener(View.OnClickListener {
            // Capturing posterRoot here means the shared image reflects what is on screen at the
            // moment of the click.
            var bitmap: Bitmap? = ImageUtils.getBitmapFromView(posterRoot)
            // Without a product image the thumbnail falls back to a fixed size
            var width: Int = 100
            var height: Int = 100
            // Once loadProductImage has stored a URL, the background view's current size is used
            // instead. Both values are halved below: for example, a 600x900 background gives
            // 300x450, and the fallback gives 50x50.
            if (!StringUtils.isNullOrNullString(imageUrl)) {
                width = posterBgView!!.width
                height = posterBgView!!.height
            }
            // If no bitmap could be produced, nothing is shared and the dialog stays open.
            if (bitmap != null) {
                WXShare.shareImage(
                    bitmap, width / 2, height / 2,
                    1
                )

                dismiss()
            }

        })
    }

    /**
     * imageUrl is set only by loadProductImage and read by the share handler; posterImgUrl holds
     * the last poster background URL from bindRule.
     */
    private var imageUrl: String? = null
    private var posterImgUrl: String? = null

    /**
     * A null rule leaves the dialog unchanged; otherwise the poster image is loaded through the
     * image loader into the background view, and the title text is set straight away.
     */
    fun bindRule(helpPromoRule: HelpPromoRule?) {
        helpPromoRule?.let {
            posterImgUrl = it.posterImg
            var options = ImageLoaderOptions.Builder(
                    posterBgView!!,
                    posterImgUrl!!
            )
                .build()
            HGImageLoaderManager.load(options)
            titleView?.text = it.posterText
        }

    }

    /**
     * The isShowing check makes calling show on an already visible dialog a no-op.
     */
    fun show() {
        if (dialog != null && !dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    /**
     * Loads the QR code from the given string into its view, with the default avatar drawable
     * shown as the placeholder.
     */
    fun loadQrCode(string: String) {
        var options = ImageLoaderOptions.Builder(
                qrCodeView!!,
                string
        ).setPlaceholder(R.drawable.avatar_default)
            .build()
        HGImageLoaderManager.load(options)
    }

    /**
     * A null URL is ignored and leaves any earlier imageUrl in place, so the share handler's
     * choice of thumbnail size does not change.
     */
    fun loadProductImage(string: String?) {
        if (string == null) {
            return
        }
        imageUrl = string
        var options = ImageLoaderOptions.Builder(
                productView!!,
                imageUrl!!
        ).setPlaceholder(R.drawable.placeholder)
            .build()
        HGImageLoaderManager.load(options)
    }

    /**
     * Dismisses only a showing dialog, so the close, save and share paths can all call this
     * without checking state first.
     */
    fun dismiss() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }


    /**
     * The avatar and the nickname are each applied only when non-empty, so a user without them
     * keeps the layout's defaults; a null user changes nothing.
     */
    fun bindUser(userManager: UserManager) {
        val user = userManager.getUser()
        user?.let {
            if (!it.headImgUrl.isNullOrEmpty()) {
                var options = ImageLoaderOptions.Builder(
                        avatarView!!,
                        it.headImgUrl!!
                ).enableRoundCorners()
                    .setPlaceholder(R.drawable.placeholder)
                    .build()
                HGImageLoaderManager.load(options)
            }
            if (!it.userNick.isNullOrEmpty()) {
                nickView?.text = user.userNick
            }
        }

    }


}
