/*
 * Collects a star rating, tag labels, free text and up to three photos as a logistics evaluation
 * for the order named by the "orderNo" extra, then submits them through LogisticsEvaluationVM.
 * Touching the stars swaps the label set shown: ratings above 3 show the good labels and ratings
 * of 3 or less show the poor ones. Photos come from the EasyPhotos album and from PreviewActivity,
 * arriving through onActivityResult; the adapter holds the current list and refreshImageList keeps
 * the add button and scroll position in step with it. loadData must register the postResult
 * observer, because that observer is the only place the loading dialog opened by submitEvaluation
 * is dismissed.
 */
package com.selravik.app.evaluation.ui.activity

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.util.QYHelper
import com.selravik.app.evaluation.adapter.ChooseImageAdapter
import com.selravik.app.evaluation.dto.request.LabelDTO
import com.selravik.app.evaluation.dto.request.LogisticsEvaluationRequest
import com.selravik.app.evaluation.viewmodel.LogisticsEvaluationVM
import com.selravik.app.evaluation.widget.LabelView
import com.selravik.commonlib.image.glide.GlideEngine
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.LoadingDialogUtil
import com.selravik.commonlib.utils.ViewUtil
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.getTextContent
import com.selravik.extensions.isEmptyList
import com.selravik.extensions.itemClickWithTrigger
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail

import kotlinx.android.synthetic.main.activity_logistics_evaluation.*

/**
 * 物流评价
 */
@Route(
    path = "/pages/logistics/evaluation"
)
class LogisticsEvaluationActivity : CommonTitleAppActivity() {
    private val viewModel: LogisticsEvaluationVM by viewModels()
    private var orderNo: String? = null
    // Holds the chosen Photo items, which are both shown in the strip and passed to
    // postEvaluation; its footer acts as the add-photo button.
    private val chooseImageAdapter = ChooseImageAdapter()
    private var footerView: View? = null
    private val poorLabelTexts = arrayOf("", "", "", "", "", "", "")
    private val goodsLabelTexts = arrayOf("", "", "", "")
    // Built lazily and only once, so each LabelView keeps its like state when the rating moves
    // between the poor and good sets and back.
    private val poorLabelViews by lazy { createLabelViews(poorLabelTexts) }
    private val goodsLabelViews by lazy { createLabelViews(goodsLabelTexts) }

    override fun getLayoutId() =
        R.layout.activity_logistics_evaluation

    override fun initView() {
        // Without an order number there is nothing to evaluate, so the screen closes before any
        // view is set up.
        orderNo = intent.getStringExtra("orderNo")
        if (orderNo.isNullOrEmpty()) {
            finish()
            return
        }

        titleView.setTitle(getString(R.string.ui_logistics_evaluation_title))

        rv_choose_images.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.HORIZONTAL, false
        )
        // Spacing rules, checked in this order: a lone item gets 15dp on the left only; the last
        // item gets 10dp left and 15dp right; the first gets 15dp left; any other gets 10dp left.
        // With three items, positions 0, 1 and 2 get left offsets of 15, 10 and 10dp, and position
        // 2 also gets 15dp on the right.
        rv_choose_images.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildLayoutPosition(view)
                // Returns early with no offsets if the RecyclerView has no adapter attached yet.
                val adapter = parent.adapter ?: return
                when {
                    adapter.itemCount == 1 -> {
                        outRect.left = DpUtil.dpToPx(this@LogisticsEvaluationActivity, 15f)
                    }
                    position == adapter.itemCount - 1 -> {
                        outRect.left = DpUtil.dpToPx(this@LogisticsEvaluationActivity, 10f)
                        outRect.right = DpUtil.dpToPx(this@LogisticsEvaluationActivity, 15f)
                    }
                    position == 0 -> {
                        outRect.left = DpUtil.dpToPx(this@LogisticsEvaluationActivity, 15f)
                    }
                    else -> {
                        outRect.left = DpUtil.dpToPx(this@LogisticsEvaluationActivity, 10f)
                    }
                }
            }
        })
        footerView =
            LayoutInflater.from(this).inflate(
                R.layout.item_upload_image, rv_choose_images, false
            )
        footerView?.clickWithTrigger {
            openEasyPhotos()
        }
        // The footer is added once here; refreshImageList only toggles its visibility and never
        // removes it.
        chooseImageAdapter.addFooterView(footerView, -1, LinearLayout.HORIZONTAL)
        // A child click removes that photo, and the refresh then shows the add button again if
        // fewer than three remain.
        chooseImageAdapter.setOnItemChildClickListener { _, _, position ->
            val photo = chooseImageAdapter.data[position]
            chooseImageAdapter.remove(position)
            refreshImageList()
        }
        chooseImageAdapter.itemClickWithTrigger { _, _, position ->
            previewImage(position)
        }
        rv_choose_images.adapter = chooseImageAdapter

        // Fills the label area with the good labels before the user touches the stars.
        updateRatingLabels(5)
        val text = getString(R.string.logistics_edit_hint)

        // Draws the edit icon vertically centred on the hint text
        val imageSpan = object : ImageSpan(
            this,
            R.drawable.ic_edit,
            ALIGN_CENTER
        ) {
            override fun draw(
                canvas: Canvas, text: CharSequence, start: Int, end: Int,
                x: Float, top: Int, y: Int, bottom: Int, paint: Paint
            ) {
                val drawable = drawable
                val fm = paint.fontMetricsInt
                // Centres the icon on the midpoint of the text line and subtracts half the
                // drawable's bottom bound. For example, with y=100, ascent=-30, descent=8 and a
                // bottom bound of 40, the midpoint is (8+100+100-30)/2 = 89 and transY is 89-20 =
                // 69, so the icon spans 69 to 109.
                val transY = (fm.descent + y + y + fm.ascent) / 2 -
                        drawable!!.bounds.bottom / 2
                canvas.save()
                canvas.translate(x, transY.toFloat())
                drawable.draw(canvas)
                canvas.restore()
            }
        }
        val ssb = SpannableStringBuilder()
        val s = "   "
        ssb.append(s).append(text)
        // The span covers only the first of the three leading spaces, so the icon replaces that
        // character and the other two leave a gap before the hint text.
        ssb.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        etLogistics.hint = ssb
    }


    override fun initListener() {
        logisticsRating.setStarTouchListener { rating ->
            updateRatingLabels(rating)
        }
        submitSalesBt.clickWithTrigger {
            submitEvaluation()
        }
    }

    override fun loadData() {
        // Hides the loading dialog on every result; only a successful result goes on to close the
        // screen or offer support.
        viewModel.postResult.observe(this, Observer {
            hideLoadingDialog()
            if (it.isSuccess) {
                // Ratings of 3 or less use the same threshold as the poor labels and offer a
                // support chat before closing; higher ratings just close.
                if (logisticsRating.rating <= 3) {
                    DialogManager.showConfirmDialog(
                        this,
                        getString(R.string.logistics_sorry),
                        getString(R.string.logistics_service), "",
                        View.OnClickListener {
                            contactCustomerService()
                        }, "",
                        View.OnClickListener {
                            finish()
                        }
                    )
                } else {
                    finish()
                }
            }
        })
    }

    private fun openEasyPhotos() {
        // Passes a copy of the current photos so the album opens with them pre-selected; the limit
        // of 3 covers these photos as well as new ones.
        val selectedList = ArrayList(chooseImageAdapter.data)
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
            .setFileProviderAuthority("com.selravik.app.fileprovider")
            .setCameraLocation(0)
            .setCount(3)
            .setMinFileSize(0L)
            .setSelectedPhotos(selectedList)
            .setOriginalMenu(false, false, null)
            .start(REQUEST_EASY_PHOTOS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the current photo list stays as it was.
        if (RESULT_OK != resultCode) return
        when (requestCode) {
            REQUEST_EASY_PHOTOS -> {
                val list = data!!.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                // The returned list replaces the adapter data as a whole; when isEmptyList reports
                // it empty, the existing photos are kept.
                if (!list.isEmptyList()) {
                    chooseImageAdapter.setNewData(list)
                    refreshImageList()
                }
            }
            REQUEST_PREVIEW -> {
                val list = data!!.getParcelableArrayListExtra<Photo>("preview_data")
                if (!list.isEmptyList()) {
                    chooseImageAdapter.setNewData(list)
                    refreshImageList()
                }
            }
            else -> {

            }
        }
    }

    private fun refreshImageList() {
        //隐藏添加
        if (chooseImageAdapter.data.size >= 3) {
            footerView?.visibility = View.GONE
        } else {
            footerView?.visibility = View.VISIBLE
        }
        // Posted so the scroll runs after the adapter change has been laid out; itemCount - 1
        // targets the last item, which is the footer whenever it is in the list.
        rv_choose_images.post {
            rv_choose_images.scrollToPosition(chooseImageAdapter.itemCount - 1)
        }
    }

    private fun updateRatingLabels(rating: Int) {
        // Chooses the description for ratings 1 to 5; any other value falls to the else branch.
        val desc = when (rating) {
            1 -> ""
            2 -> ""
            3 -> ""
            4 -> ""
            5 -> ""
            else -> ""
        }
        tvRatingDesc.text = desc
        // Removing the old views before adding is required because the label views are reused, and
        // a view cannot be added while it still has a parent.
        flowEvaluation.removeAllViews()
        val labels = if (rating > 3) {
            goodsLabelViews
        } else {
            poorLabelViews
        }
        labels.forEach {
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Each label gets 10dp on its top and left and none on the other sides.
            layoutParams.setMargins(
                ViewUtil.dpToPx(this, 10f),
                ViewUtil.dpToPx(this, 10f),
                0,
                0
            )
            flowEvaluation.addView(it, layoutParams)
        }
    }

    private fun previewImage(index: Int) {
        val selectedList = ArrayList(chooseImageAdapter.data)
        // Hands over a copy of the adapter data and the tapped index, so changes made in the
        // preview screen do not reach the adapter until its result comes back.
        PreviewActivity.start(
            this,
            selectedList, index, 1
        )
    }

    private fun contactCustomerService() {
        // Fills the chat card with the order number as its title and the current star rating in
        // its note, then closes this screen once the chat is opened.
        val consultSource = ConsultSource("order/orderDetail", "", null)
        val productDetailBuilder = ProductDetail.Builder()
        productDetailBuilder.setTitle(
            StringBuilder("")
                .append(orderNo)
                .toString()
        )
        productDetailBuilder.setNote("" + logisticsRating.rating + "")
        productDetailBuilder.setPicture("")
        productDetailBuilder.setSendByUser(true)
        productDetailBuilder.setShow(1)
        productDetailBuilder.setAlwaysSend(true)
        consultSource.productDetail = productDetailBuilder.create()
        QYHelper.openServiceChat(
            this,
            "",
            consultSource
        )
        finish()
    }

    private fun submitEvaluation() {
        val rating = logisticsRating.rating
        // The label set is chosen by the same threshold as updateRatingLabels, so only the labels
        // on screen are read.
        val labels = if (rating <= 3) poorLabelViews else goodsLabelViews
        val likeLabels = labels.filter { it.like }
        // Low ratings require at least one selected label and some text; a rating above 3 can be
        // submitted with neither.
        if (rating <= 3) {
            if (likeLabels.isEmpty()) {
                DialogManager.showConfirmOneDialog(
                    this, getString(R.string.logistics_sorry),
                    getString(R.string.toast_choose_logistics_label), "",
                    null
                )
                // Each check returns before the loading dialog appears, so a blocked submission
                // leaves nothing to dismiss.
                return
            }
            if (etLogistics.getTextContent().isEmpty()) {
                DialogManager.showConfirmOneDialog(
                    this, getString(R.string.logistics_sorry),
                    getString(R.string.toast_input_logistics_evaluation), "",
                    null
                )
                return
            }
        }
        LoadingDialogUtil.show(this, null)
        val evalContent = etLogistics.getTextContent()
        // A label whose mLabel is null contributes an empty name instead of being dropped, so the
        // list keeps one entry per selected label.
        val labelList = likeLabels.map { it.mLabel?.labelName ?: "" }
        val params = LogisticsEvaluationRequest(
            evalContent,
            null,
            orderNo, labelList, rating
        )
        viewModel.postEvaluation(
            params,
            chooseImageAdapter.data
        )
    }

    // Builds one unselected LabelView per text, with its drawable hidden, so every label starts
    // out not liked.
    private fun createLabelViews(texts: Array<String>) =
        texts.map { text ->
            LabelView(this@LogisticsEvaluationActivity).apply {
                showDrawable = false
                like = false
                setLabel(LabelDTO(labelName = text))
            }
        }

    private fun hideLoadingDialog() {
        LoadingDialogUtil.dismiss()
    }

    companion object {
        /**
         * Request codes that tell the album result apart from the preview result in
         * onActivityResult.
         */
        private const val REQUEST_EASY_PHOTOS = 101
        private const val REQUEST_PREVIEW = 99
    }
}
