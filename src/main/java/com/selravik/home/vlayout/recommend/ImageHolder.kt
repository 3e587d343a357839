/*
 * Binds a picture-ad item into an image view whose height keeps the aspect ratio parsed from the
 * image URL, then loads the image. If the view has not been measured yet, the resize is deferred
 * with post. The boundUrl field lets that deferred resize skip itself when the holder has since
 * been rebound to another URL.
 */
package com.selravik.home.vlayout.recommend

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.selravik.app.R
import com.selravik.commonlib.biz.PicUrlParse
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vlayout.vo.RecommendItemVO

class ImageHolder(context: Context, itemView: View) :
        VBaseHolder<RecommendItemVO>(context, itemView) {

    /**
     * Holds the URL from the latest bind, so a runnable posted by an earlier bind can tell that it
     * is stale.
     */
    private var boundUrl: String? = null

    override fun onBindData(position: Int, data: RecommendItemVO) {
        bindImage(data)
    }

    fun bindImage(data: RecommendItemVO?) {
        var imgUrl = data?.adContentInfoVO?.imgUrl.orEmpty()

        val ivRecommend: ImageView = findView(R.id.ivRecommendInner)
        val layoutParams = ivRecommend.layoutParams
        val remoteUrlSize = PicUrlParse.parseImageSize(imgUrl)
        val boundImgUrl = imgUrl
        boundUrl = boundImgUrl
        var adHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT
        // The ratio is used only when the parse succeeds and the width is non-zero, which also
        // prevents division by zero; otherwise the height stays WRAP_CONTENT.
        if (remoteUrlSize != null && remoteUrlSize.width != 0) {
            //图片的高度应该是根据图片的大小来等比例设置 width / height = imgWidth / imgHeight
            if (ivRecommend.getWidth() > 0) {
                // For example, a view 1080 px wide and an image of 750x1000 give 1080 * 1000 / 750
                // = 1440 px.
                adHeight = (ivRecommend.getWidth() * remoteUrlSize.height / (remoteUrlSize.width * 1.0f)).toInt()
            } else {
                // This runs after layout. Until it runs, the view keeps the WRAP_CONTENT height
                // set below.
                ivRecommend.post {
                    if (boundUrl == boundImgUrl && ivRecommend.getWidth() > 0) {
                        val lp = ivRecommend.layoutParams
                        lp.height = (ivRecommend.getWidth() * remoteUrlSize.height / (remoteUrlSize.width * 1.0f)).toInt()
                        ivRecommend.layoutParams = lp
                    }
                }
            }
        }
        // The height is reset on every bind so a recycled view does not keep the previous image's
        // height.
        layoutParams.height = adHeight
        ivRecommend.layoutParams = layoutParams

        HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(ivRecommend, imgUrl)
                        .setDimension(6)
                        .build()
        )
    }
}
