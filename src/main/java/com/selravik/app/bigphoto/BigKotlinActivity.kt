/*
 * Full-screen photo viewer that reads a URL list and a start index from the
 * "bannerBigPhotosImages" bundle extra. It hands the list to BigPhotoViewAdapter on the pager and
 * jumps to the start index, or finishes at once when the bundle is missing.
 */
package com.selravik.app.bigphoto

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.commonlib.ui.BaseAppCompatActivity
import kotlinx.android.synthetic.main.big_kotlin_activity.*

@Route(path = "/big/kotlin")
class BigKotlinActivity : BaseAppCompatActivity(){

    private var photoUrls: ArrayList<String>? = null
    private var startPosition: Int = 0
    private var photoAdapter: BigPhotoViewAdapter? = null
    private var extrasBundle: Bundle? = null

    override fun initContentView() {
        setContentView(R.layout.big_kotlin_activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extrasBundle = intent.getBundleExtra("bannerBigPhotosImages")
        // Returning after finish() keeps the code below from dereferencing the missing bundle.
        if (extrasBundle == null) {
            finish()
            return
        }
        photoUrls = extrasBundle!!.getStringArrayList("bigPhotosImagesString")
        // getInt yields 0 when the key is absent, so the viewer then opens at the first photo.
        startPosition = extrasBundle!!.getInt("bigPhotosImagesPosition")

        photoAdapter = BigPhotoViewAdapter(this@BigKotlinActivity, photoUrls)
        vpLookBigPhotos!!.adapter = photoAdapter
        vpLookBigPhotos!!.currentItem = startPosition
    }

}
