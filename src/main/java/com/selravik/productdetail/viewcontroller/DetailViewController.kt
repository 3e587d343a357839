/*
 * Fills a product detail section from a ProductDetailVM shared across the activity, and keeps a
 * slogan image in step with the selected SKU and the page config. bindViews must run first,
 * because it fetches the view model that every other method reads. When the detail response
 * arrives, initDetail stores controllerView in detailView, sets up two lists and a web view, and
 * wires an expand/collapse toggle for the attribute list. The SKU and config observers only
 * refresh the slogan once detailView is set. The toggle handler and initDetail both read and write
 * isExpanded.
 */
package com.selravik.productdetail.viewcontroller

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.view.webview.HGWebView
import com.selravik.extensions.isNullOrEmptyList
import com.selravik.productdetail.RecommendReasonAdapter
import com.selravik.productdetail.SpecificationAdapter
import com.selravik.productdetail.dto.response.ProductContentResponseDTO
import com.selravik.productdetail.viewmodel.ProductDetailVM

class DetailViewController : BaseViewController() {
    private lateinit var viewModel: ProductDetailVM
    var detailView : View? = null
    /**
     * True while the attribute list shows only its first four entries and the toggle offers to
     * open it; false while the full list is shown.
     */
    var isExpanded = true
    private var specificationAdapter: SpecificationAdapter? = null
    private var recommendReasonAdapter: RecommendReasonAdapter? = null

    override fun bindViews() {
        // Scoping the provider to the activity returns the same view model instance that other
        // components of that activity get.
        viewModel = ViewModelProvider(activity).get(ProductDetailVM::class.java)
        viewModel.detailResponse.observe(activity, Observer {
            if (it != null) {
                initDetail(it.spuContent)
            }
        })
        // The slogan depends on both the selected SKU and the config, and either may arrive first,
        // so both observers call updateSloganImage; the detailView check skips them until
        // initDetail has run.
        viewModel.selectSkuLiveData.observe(activity, Observer {
            if (it != null) {
                if (detailView != null) {
                    updateSloganImage()
                }
            }
        })
        viewModel.productDetailConfig.observe(activity, Observer {
            if (it != null) {
                if (detailView != null) {
                    updateSloganImage()
                }
            }
        })
    }

    /**
     * Does nothing while no SKU is selected; only goodType 1 may show the slogan, and only when
     * the config carries a non-empty contentHeaderImg, otherwise the image is hidden.
     */
    fun updateSloganImage() {
        val skuBean = viewModel.selectSkuLiveData.value?.skuBean
        if (skuBean != null) {
            if (skuBean.goodType == 1) {
                detailView?.findViewById<ImageView>(R.id.iv_slogan)?.visibility = View.VISIBLE
                val config = viewModel.productDetailConfig.value
                if (config != null && !config.contentHeaderImg.isNullOrEmpty()) {
                    detailView?.findViewById<ImageView>(R.id.iv_slogan)?.let {
                        it.setVisible(true)
                    }
                    detailView?.findViewById<ImageView>(R.id.iv_slogan)?.let {
                        HGImageLoaderManager.load(ImageLoaderOptions.Builder(it, config.contentHeaderImg)
                            .setDimension(4)
                            .setPlaceholder(R.drawable.placeholder)
                            .build()
                        )
                    }
                } else {
                    detailView?.findViewById<ImageView>(R.id.iv_slogan)?.let {
                        it.setVisible(false)
                    }
                }
            } else {
                detailView?.findViewById<ImageView>(R.id.iv_slogan)?.visibility = View.GONE
            }
        }
    }

    /**
     * Runs on every non-null detail response, so both adapters are created again and the toggle
     * click handler is set again each time.
     */
    private fun initDetail(bean : ProductContentResponseDTO) {
        detailView = controllerView
        detailView?.let {

            it.findViewById<RecyclerView>(R.id.rvSpuAttrRv).layoutManager = LinearLayoutManager(activity)

            specificationAdapter = SpecificationAdapter()
            it.findViewById<RecyclerView>(R.id.rvSpuAttrRv).adapter = specificationAdapter

            it.findViewById<RecyclerView>(R.id.rvRecommendReason).layoutManager = LinearLayoutManager(activity)
            recommendReasonAdapter = RecommendReasonAdapter(activity)
            it.findViewById<RecyclerView>(R.id.rvRecommendReason).adapter = recommendReasonAdapter

            // JavaScript is enabled for the HTML content loaded further down into the same web
            // view.
            it.findViewById<HGWebView>(R.id.webViewRecommendReason).settings?.javaScriptEnabled = true
            it.findViewById<LinearLayout>(R.id.spuAttrOpen).clickWithTrigger clickLambda@{
                // Opening the list: the label becomes "收起", the arrow is flipped to 180 and the
                // whole attrList from the current response is shown.
                if (isExpanded) {
                    //全部展示
                    isExpanded = false
                    detailView!!.findViewById<TextView>(R.id.spuAttrOpenTv).text = "收起"
                    rotateArrow(detailView!!.findViewById<ImageView>(R.id.spuAttrOpenIv),180)
                    if (viewModel.detailResponse.value != null) {
                        specificationAdapter?.setNewData(viewModel.detailResponse.value!!.spuContent?.attrList)
                    }
                }else{
                    //只展示前4个
                    isExpanded = true
                    detailView!!.findViewById<TextView>(R.id.spuAttrOpenTv).text = "展开"
                    rotateArrow(detailView!!.findViewById<ImageView>(R.id.spuAttrOpenIv),360)
                    // Collapsing the list: with no response there is nothing to trim, so the
                    // handler stops after resetting the label and arrow.
                    if (viewModel.detailResponse.value == null) {
                        return@clickLambda
                    }
                    // Example: 6 attributes keep indexes 0 to 3 and the toggle stays visible; 4 or
                    // fewer hide the toggle and show the list unchanged.
                    if (viewModel.detailResponse.value!!.spuContent!!.attrList != null
                            && viewModel.detailResponse.value!!.spuContent!!.attrList!!.size > 4) {
                        specificationAdapter?.setNewData(viewModel?.detailResponse?.value!!.spuContent!!.attrList!!.filterIndexed { index, _ ->
                            index < 4
                        })
                        detailView!!.findViewById<LinearLayout>(R.id.spuAttrOpen).visibility = View.VISIBLE
                    } else {
                        detailView!!.findViewById<LinearLayout>(R.id.spuAttrOpen).visibility = View.GONE
                        specificationAdapter?.setNewData(viewModel.detailResponse.value!!.spuContent!!.attrList)
                    }
                }

            }

        }
        detailView?.let {
            // The visibility of recommendReasonLl is set from whether attrList has entries.
            it.findViewById<LinearLayout>(R.id.recommendReasonLl).setVisible(!bean.attrList.isNullOrEmptyList())
            // Initial state mirrors the collapsed branch of the toggle. For example, 7 attributes
            // show the first four, with isExpanded reset to true and the arrow set to 360. With 4
            // or fewer attributes, the toggle is hidden and attrList is passed as it is, even when
            // null.
            if (bean.attrList != null && bean.attrList!!.size > 4) {
                specificationAdapter?.setNewData(bean.attrList!!.filterIndexed { index, _ ->
                    index < 4
                })
                it.findViewById<LinearLayout>(R.id.spuAttrOpen).visibility = View.VISIBLE
                isExpanded = true
                it.findViewById<TextView>(R.id.spuAttrOpenTv).text = "展开"
                rotateArrow(it.findViewById<ImageView>(R.id.spuAttrOpenIv), 360)
            } else {
                it.findViewById<LinearLayout>(R.id.spuAttrOpen).visibility = View.GONE
                specificationAdapter?.setNewData(bean.attrList)
            }
            // The recommendation block is hidden when the list is null or empty, or holds a single
            // null or empty string.
            if (bean.recommends.isNullOrEmptyList() || (bean.recommends?.size == 1 && bean.recommends?.get(0).isNullOrEmpty())) {
                it.findViewById<RelativeLayout>(R.id.rlRecommendReason).visibility = View.GONE
            } else {
                it.findViewById<RelativeLayout>(R.id.rlRecommendReason).visibility = View.VISIBLE
                recommendReasonAdapter?.setNewData(bean.recommends)
            }

            // A style rule that zeroes the body margin is prepended to the HTML; the base URL and
            // history URL are null.
            if (!bean.content.isNullOrEmpty()) {
                it.findViewById<HGWebView>(R.id.webViewRecommendReason).loadDataWithBaseURL(
                    null, "<style>body {margin:0;}</style>" +bean.content,
                    "text/html", "UTF-8", null
                )
            }
            //设置slogan
            updateSloganImage()
        }
    }
   /**
    * Animates rotationX from 0 to the given degrees with zero duration, so the arrow jumps at
    * once. Each call starts from 0, so the result does not build up: 180 shows the arrow flipped
    * and 360 looks the same as 0.
    */
   fun rotateArrow(view: View, degress: Int) {
       val oa = ObjectAnimator.ofFloat(view,"rotationX", 0f ,degress.toFloat())
       oa.duration = 0
       oa.start()
   }
}
