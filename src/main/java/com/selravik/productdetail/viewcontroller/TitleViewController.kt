/*
 * Shows the product title area from the activity-scoped ProductDetailVM through two independent
 * observers. detailResponse sets the title through ProductTitleUtil, sets or hides the subtitle,
 * and wires a long-press copy popup. productDetailConfig loads the title image. Null emissions
 * from either LiveData are ignored, so the previous content stays.
 */
package com.selravik.productdetail.viewcontroller

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.selravik.app.R
import com.selravik.app.comm.util.ProductTitleUtil
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.ClipboardManagerUtil
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO
import com.selravik.productdetail.holder.CopyPopWindow
import com.selravik.productdetail.viewmodel.ProductDetailVM
import com.selravik.productdetail.vo.ProductDetailConfig

/**
 * 展示标题
 */
class TitleViewController : BaseViewController() {

    lateinit var viewModel: ProductDetailVM

    override fun bindViews() {
        viewModel = ViewModelProvider(activity).get(ProductDetailVM::class.java)
        viewModel.detailResponse.observe(activity, {
            if (it != null) {
                showTitle(it)
            }
        })

        // Runs separately from detailResponse, so the title image can appear before or after the
        // text.
        viewModel.productDetailConfig.observe(activity, {
            if (it != null) {
                bindTitleImage(it)
            }
        })
    }

    /**
     * 展示标题图
     */
    private fun bindTitleImage(detailConfig: ProductDetailConfig) {
        val titleImageUrl = detailConfig.titleImageUrl
        // A null or empty URL skips loading and keeps whatever image ivSharePromo already shows.
        if (!titleImageUrl.isNullOrEmpty()) {
            HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(
                    controllerView.findViewById<ImageView>(R.id.ivSharePromo),
                    titleImageUrl
                ).build()
            )
        }
    }

    private fun showTitle(bean: ProductDetailResponseDTO.SpuBean) {
        val productTitle = controllerView.findViewById<TextView>(R.id.productTitle)
        // A new popup is created on every detailResponse emission. The listeners set below replace the
        // earlier ones and point at this popup.
        val windows = CopyPopWindow(activity, productTitle)
        val productSubTitle = controllerView.findViewById<TextView>(R.id.productSubTitle)
        // The title text comes from spuName, styled by the expensive flag and merchantId.
        ProductTitleUtil.setProductTitle(
            activity,
            bean.expensive,
            10,
            productTitle,
            bean.spuName,
            bean.merchantId
        )
        //设置副标题
        val subTitle = bean.subTitle
        // A null or empty subtitle hides the view. Otherwise the view is made visible again,
        // because an earlier emission may have hidden it.
        if (subTitle.isNullOrEmpty()) {
            productSubTitle.visibility = View.GONE
        } else {
            productSubTitle.visibility = View.VISIBLE
            productSubTitle.text = bean.subTitle
        }
        // Returning false reports the long press as not consumed after the popup is shown.
        productTitle.setOnLongClickListener {
            windows.showPopWindow()
            false
        }
        windows.setOnCopyClickListener(object : CopyPopWindow.OnCopyClickLisener {
            override fun onCopyClick() {
                // Copies the spuName of the bean from this emission, then closes this popup.
                ClipboardManagerUtil.copyToClipboard(bean.spuName, activity)
                windows.dismissPopWindow()
            }
        })
    }


}
