/*
 * Builds a product poster in a 300dp-wide dialog, lets the user save it to the photo album or
 * share it as an image, and closes it when the host activity stops. The constructor creates the
 * layout and dialog once, registers the object as a lifecycle observer and takes the
 * activity-scoped ProductDetailVM. updateProductView reads the selected SKU and product info from
 * that view model, fills the image, price, tag and title, and then shows the dialog.
 * loadProductCode sets the code image separately. Saving and sharing both render posterRoot to a
 * bitmap, so each captures what the views show at the moment of the tap.
 */
package com.selravik.app.comm.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.selravik.app.R
import com.selravik.app.comm.util.ProductTitleUtil
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.share.WXShare
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ImageUtils
import com.selravik.commonlib.utils.PermissionUtil
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.view.PriceUtils
import com.selravik.productdetail.viewmodel.ProductDetailVM
import com.tbruyelle.rxpermissions2.RxPermissions

public class ProductPoster(val context: Context,
                           val activity: FragmentActivity) : LifecycleObserver {

    private var posterView: View? = null
    /**
     * Comes from the activity's ViewModelProvider, so it is the same instance as any other user
     * with the activity as owner.
     */
    private val productDetailVM: ProductDetailVM
    private var dialog: Dialog? = null
    private var posterRoot: androidx.constraintlayout.widget.ConstraintLayout? = null
    private var posterImage: ImageView? = null
    private var productTitle: TextView? = null
    private var priceText: TextView? = null
    private var closeButton: ImageView? = null
    private var productCodeImage: ImageView? = null
    private var saveButton: LinearLayout? = null
    private var shareButton: LinearLayout? = null
    private var priceTagImage: ImageView? = null
    /**
     * Set by updateProductView; the share button checks it to decide whether to use the poster
     * image's size.
     */
    private var skuImageUrl: String? = null

    init {
        // Registering here lets onActivityStop run on the activity's ON_STOP event.
        activity.lifecycle.addObserver(this)
        productDetailVM = ViewModelProvider(activity)[ProductDetailVM::class.java]
        val component = BaseApplication.getInstance().applicationComponent
        val userManager = component.userManager
        userManager.isMember()
        initView()
    }

    private fun initView() {
        // Inflated with no parent because the view becomes the dialog's content below.
        posterView = LayoutInflater.from(context).inflate(R.layout.product_poster_dialog, null)
        posterRoot = posterView?.findViewById(R.id.posterProductRoot)
        posterImage = posterView?.findViewById(R.id.productPosterIv)
        productTitle = posterView?.findViewById(R.id.posterProductTitle)
        closeButton = posterView?.findViewById(R.id.posterProductClose)
        productCodeImage = posterView?.findViewById(R.id.posterProductCode)
        saveButton = posterView?.findViewById(R.id.invitePosterSave)
        shareButton = posterView?.findViewById(R.id.invitePosterShare)
        priceText = posterView?.findViewById(R.id.posterPrice)
        priceTagImage = posterView?.findViewById(R.id.posterPriceTagIV)

        // The width is 300dp converted to pixels, the height wraps the content and the x offset is
        // zero, so the poster sits centered.
        dialog = Dialog(context, R.style.AlertDialogStyle).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(true)
            setContentView(posterView!!)
            val window = window!!
            window.setGravity(Gravity.CENTER)
            val lp = window.attributes
            lp.x = 0
            lp.width = DpUtil.dp2px(context, 300f)
            lp.height =
                ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }
        closeButton?.setOnClickListener {
            dismissDialog()
        }

        (saveButton)?.setOnClickListener { view ->
            val rxPermissions = RxPermissions(activity)
            // The bitmap is created and saved only in onGranted. The file name is the current
            // millisecond count plus .jpg, so each save gets a new name. The dialog closes only
            // when saving reports success; otherwise a toast shows.
            PermissionUtil.requestStorage(object :
                PermissionUtil.RequestPermissionCallBack {
                override fun onGranted() {
                    HGLog.d("LaunchActivity", "onRequestPermissionSuccess")
                    val posterBitmap = ImageUtils.createViewBitmap(posterRoot)
                    val isSave =
                        ImageUtils.saveBitmapToAlbum(posterBitmap,
                            "${System.currentTimeMillis()}.jpg", "图片保存相册成功")
                    if (isSave) {
                        dismissDialog()
                    } else {
                        ToastUtils.showCenterToast(context, "some unKnow error")
                    }
                }

                override fun onDenied() {
                    HGLog.d("LaunchActivity", "onRequestPermissionFailure")
                    ToastUtils.showCenterToast(context, "权限被拒绝")
                }
            }, rxPermissions, activity)
        }

        shareButton?.setOnClickListener {
            val bitmap = ImageUtils.createViewBitmap(posterRoot)
            // The share call gets half of these values. That is 50 by 50 by default, or half the
            // poster image's laid-out size when a SKU image URL is set; for example, 600 by 800
            // gives 300 by 400.
            var width = 100
            var height = 100
            if (!StringUtils.isNullOrNullString(skuImageUrl)) {
                width = posterImage?.width!!
                height = posterImage?.height!!
            }
            // If the bitmap is null, nothing is shared and the dialog stays open.
            bitmap?.let { _ ->
                WXShare.shareImage(bitmap, width / 2, height / 2, 1)
                dismissDialog()
            }
        }
    }

    /**
     * 关闭弹窗
     */
    public fun dismissDialog() {
        // Does nothing when the dialog is missing or already hidden, so the stop event and both
        // buttons can call it at any time.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * 更新数据
     */
    public fun updateProductView() {
        val info = productDetailVM.spuInfo
        val selectedSku = productDetailVM.selectedSku

        // Returns without showing anything until a SKU is selected and the product info is loaded.
        if (selectedSku == null || info == null)
            return
        skuImageUrl = selectedSku.skuImgUrl
        // A selected SKU without an image URL loads an empty URL, leaving the placeholder.
        var options = ImageLoaderOptions.Builder(posterImage!!, skuImageUrl ?: "")
            .setCornerDimension(6)
            .setPlaceholder(R.drawable.placeholder).build()
        HGImageLoaderManager.load(options)

        PriceUtils.setFormattedPrice(priceText, productDetailVM.selectedSkuId ?: 0L)

        // The tag image shows when the pre-SKU style's promoType is 11, with the SKU style's
        // promoType checked as a fallback; a null style counts as no match.
        var flg = selectedSku.preSkuStyle?.promoType == 11
        if (!flg) {
            flg = selectedSku.skuStyle?.promoType == 11
        }
        if (flg) {
            priceTagImage?.visibility = View.VISIBLE
        } else {
            priceTagImage?.visibility = View.GONE
        }

        ProductTitleUtil.setProductTitle(context,
            info.expensive,
            10,
            productTitle,
            info.spuName ?: "",
            info.merchantId)
        // Shown only when not already visible, so repeated calls refresh the content in place.
        dialog?.run {
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * Dismisses the dialog when the activity stops, so it does not stay showing over a stopped
     * activity.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public fun onActivityStop() {
        dismissDialog()
    }

    /**
     * Independent of updateProductView; the default avatar drawable is the placeholder until url
     * loads.
     */
    public fun loadProductCode(url: String) {
        val options = ImageLoaderOptions.Builder(productCodeImage!!, url)
                .setPlaceholder(R.drawable.avatar_default)
                .build()

        HGImageLoaderManager.load(options)
    }

    public interface OnSavePosterListener
}
