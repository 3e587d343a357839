/*
 * Builds and controls an invite-poster dialog that shows a background image, header text, the
 * current user's avatar and nickname, and a QR code. The init block inflates the layout, creates a
 * centered Dialog, wires the buttons and fills in the user info. Callers then supply server data
 * through setPosterText, loadPosterImage and loadAppletsCode before calling showDialog. Save and
 * share both render the root view to a bitmap, so they capture whatever has loaded by the time of
 * the tap. posterValue, set by loadPosterImage, decides the size of the share thumbnail.
 */
package com.selravik.member.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.selravik.app.R
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.share.WXShare
import com.selravik.commonlib.user.User
import com.selravik.commonlib.utils.ImageUtils
import com.selravik.commonlib.utils.PermissionUtil
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.home.dto.response.ItemListResponseDTO
import com.tbruyelle.rxpermissions2.RxPermissions
import de.hdodenhof.circleimageview.CircleImageView

/**
 * @description: 邀请海报弹窗
 */
class PosterDialog constructor(private val context: Context, private val activity: FragmentActivity) {
    /**
     * FragmentActivity
     */
    fun getActivity() = activity

    /**
     * Returns the Context used for inflation, the Dialog and the toasts.
     */
    fun getContext() = context

    /**
     * Created once in init and kept after dismiss, so showDialog can reopen the same instance.
     */
    private var dialog: Dialog? = null
    /**
     * Read once at construction. If it is null, the avatar and nickname stay empty.
     */
    private var user: User? = null
    /**
     * Default display; its width sets the dialog width in init.
     */
    private var display: Display? = null

    /**
     * 主界面
     */
    private var root: ConstraintLayout? = null
    /**
     * 海报背景图地址
     */
    private var posterValue: String? = null

    /**
     * 海报背景图
     */
    private var posterImage: ImageView? = null
    /**
     * 海报头部文案
     */
    private var posterText: TextView? = null
    /**
     * 小程序用户头像
     */
    private var personalAvatar: ImageView? = null
    /**
     * 小程序用户昵称
     */
    private var personalName: TextView? = null
    /**
     * 弹窗关闭键
     */
    private var closeButton: ImageView? = null
    /**
     * 小程序邀请二维码
     */
    private var appletsCode: CircleImageView? = null
    /**
     * 保存海报到相册
     */
    private var saveButton: LinearLayout? = null
    /**
     * 分享海报到微信
     */
    private var shareButton: LinearLayout? = null

    /**
     * 监听
     */
    private fun initListener() {
        // Closing only hides the dialog. Its views and any loaded images stay in place.
        closeButton?.setOnClickListener { dismiss() }
      saveButton?.setOnClickListener {
          // RxPermissions needs the FragmentActivity, which is why the constructor takes the
          // activity as well as the Context.
          val rxPermissions=RxPermissions(activity)
          PermissionUtil.requestStorage(object : PermissionUtil.RequestPermissionCallBack {
              override fun onGranted() {
                  // Runs only after storage permission is granted. The file name comes from the
                  // current milliseconds, so separate saves get distinct names.
                  HGLog.error("LaunchActivity", "onRequestPermissionSuccess")
                  // 保存相册
                  val isSave = ImageUtils.saveImageToGallery(ImageUtils.getViewBitmap(root),
                      System.currentTimeMillis().toString() + ".jpg",
                      "图片保存相册成功")
                  // The dialog closes only when the save succeeds. On failure it stays open and a
                  // toast is shown, so the user can try again.
                  if (isSave) {
                      dismiss()
                  } else {
                      ToastUtils.showCenterToast(context, "some unKnow error")
                  }
              }

              // Denial only shows a toast and leaves the dialog open.
              override fun onDenied() {
                  HGLog.error("LaunchActivity", "onRequestPermissionFailure")
                  ToastUtils.showCenterToast(context, "权限被拒绝")
              }
          }, rxPermissions, activity)
      }
        shareButton?.setOnClickListener {
            // Captures the poster as it looks right now, including images that have finished
            // loading.
            val bitmap: Bitmap? = ImageUtils.getViewBitmap(root)
            // Default thumbnail is 100x100, which becomes 50x50 after the halving below.
            var thumbWidth = 100
            var thumbHeight = 100
            // After loadPosterImage, the thumbnail follows the laid-out root size. For example, a
            // 900x1400 root gives 450x700.
            if (!StringUtils.isNullOrNullString(posterValue)) {
                thumbWidth = root!!.width
                thumbHeight = root!!.height
            }

            // A null bitmap does nothing, and the dialog stays open.
            if (bitmap != null) {
                HGLog.error("bitmap",bitmap.toString())
                WXShare.shareImage(bitmap, thumbWidth / 2, thumbHeight / 2, 1)
                dismiss()
            }
        }
    }

    /**
     *显示
     */
    fun showDialog() {
        // Shows the dialog only if it is not already visible, so repeated calls do nothing extra.
        if (dialog!=null) {
            if (!dialog!!.isShowing) {
                dialog!!.show()
            }
        }
    }

    /**
     *海报头部文案
     * @param dto 接口参数
     */
    fun setPosterText(dto: ItemListResponseDTO?) {
        // dto must be non-null, because the !! throws otherwise.
        val posterTxt = dto!!.value
        posterText?.text = dto.value
    }

    /**
     *海报背景图
     * @param dto 接口参数
     */
    fun loadPosterImage(dto: ItemListResponseDTO?) {
        // posterValue is recorded before the load starts, so share uses the root size even if the
        // image is still loading.
        posterValue=dto!!.value
        val options = ImageLoaderOptions.Builder(posterImage!!, dto.value).build()
        HGImageLoaderManager.load(options)
    }

    /**
     * 小程序二维码
     * @param code 邀请码
     */
    fun loadAppletsCode(code: String) {
        // code is passed as the image source of the QR view, so it must be something the image
        // loader can fetch.
        val options = ImageLoaderOptions.Builder(appletsCode!!, code).build()
        HGImageLoaderManager.load(options)
    }


    /**
     * Dismiss
     */
    fun dismiss() {
        // Can be called while the dialog is hidden; the guard makes that a no-op.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }


    /**
     * Init
     */
    init {
        user = BaseApplication.getInstance().applicationComponent.userManager.user
        val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = wm.defaultDisplay
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        // Inflated with no parent. Sizing comes from the window attributes set below.
        val view = LayoutInflater.from(context).inflate(R.layout.poster_dialog_layout, null)
        root = view.findViewById(R.id.posterRoot)
        posterImage = view.findViewById(R.id.posterIv)
        posterText = view.findViewById(R.id.posterTv)
        personalAvatar = view.findViewById(R.id.posterPersonal)
        personalName = view.findViewById(R.id.posterPersonalName)
        closeButton = view.findViewById(R.id.posterClose)
        appletsCode = view.findViewById(R.id.posterAppletsCode)
        saveButton = view.findViewById(R.id.invitePosterSave)
        shareButton = view.findViewById(R.id.invitePosterShare)
        dialog = Dialog(context, R.style.AlertDialogStyle).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(true)
            setContentView(view)
            window!!.let {

                it.setGravity(Gravity.CENTER) //设置提示框的位置：（17,屏幕中央；3,左边显示；5,右边显示；48,上面显示；80,下面显示）
                // The width is 88% of the display width, for example 1080 px gives 950 px. The
                // height wraps the content.
                val lp = it.attributes
                lp.x = 0
                //x:0，表示弹窗中心显示，与屏幕边缘无关。
                lp.width = (display!!.width * 0.88).toInt()
                //设置提示框的宽度为手机屏幕的88%
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                // Reassigning the attributes is what applies the changes made to lp.
                it.attributes = lp //设置生效。
            }
        }
        // Must run after the findViewById calls, or the button fields are still null and no
        // listeners attach.
        initListener()
        // The nickname is set only inside the avatar branch. If the posterPersonal view is
        // missing, the name stays unset too.
        user?.run {
            personalAvatar?.let {
                // A null head image URL or nickname falls back to an empty string.
                val options = ImageLoaderOptions.Builder(it, user!!.headImgUrl ?: "")
                    .enableRoundCorners()
                    .build()
                HGImageLoaderManager.load(options)
                personalName?.run {
                    text = user!!.userNick ?: ""
                }
            }
        }
    }
}
