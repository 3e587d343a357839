package com.selravik.vip

import android.os.Bundle
import android.widget.ImageView

import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.ui.BaseFragment

class ShunFengFragment : BaseFragment() {
    override fun initData(savedInstanceState: Bundle?) {
        loadImage(imageUrl)
        AbstractGrowingIO.getInstance().ignoreFragmentX(activity, this)
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    var title: String = ""

    /**
     * Before the view exists the value is only stored, and initData loads it; after that each new
     * value loads at once.
     */
    var imageUrl = ""
        set(value) {

            if (view?.findViewById<ImageView>(R.id.shunfengImg) != null) {
                loadImage(value)
            }
            field = value
        }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shunfeng_right
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadImage(string: String) {
        // requireView throws if there is no view, so this runs only from initData or the guarded
        // setter.
        val imageView = requireView().findViewById<ImageView>(R.id.shunfengImg)
        HGImageLoaderManager.load(ImageLoaderOptions.Builder(imageView, string).build())
    }

}
