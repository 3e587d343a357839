/*
 * Hosts a web page inside a fragment. The URL passed to newInstance is loaded into an HGWebView
 * that is created in onViewCreated and placed in the web_container frame. Progress and title
 * events come back through a WebViewCallback that is attached only between onResume and onPause.
 * These events drive a one-time centered loading spinner and the activity-scoped H5ViewModel
 * title. Back presses step through the web history before finishing the activity, and
 * onDestroyView tears the web view down.
 */
package com.selravik.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import com.selravik.extensions.createExtrasDelegate
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.view.webview.HGWebView
import com.selravik.commonlib.view.webview.IHGWebView

/**
 * 通用H5容器
 */
class H5Fragment : BaseFragment(), IHGWebView.WebViewPage {

    /**
     * Read under the "url" key, which is the same key newInstance writes into the arguments.
     */
    private val webUrl by createExtrasDelegate("url", "")

    /**
     * Scoped to the host activity, so the page title set here can be observed by the activity and
     * any fragment sharing it.
     */
    private val h5ViewModel: H5ViewModel by activityViewModels()
    var webView: HGWebView? = null

    companion object {
        fun newInstance(url: String): H5Fragment {
            val fragment = H5Fragment()
            val args = Bundle()
            args.putString("url", url)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_web

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? ComponentActivity)?.let { componentActivity ->
            componentActivity.onBackPressedDispatcher.addCallback(this, true) {
                if (webView?.canGoBack() == true) {
                    webView?.goBack()
                } else {
                    componentActivity.finish()
                }
            }
        }
    }

    override fun getHostActivity(): Activity = requireActivity()

    var progressBar: ProgressBar? = null
    var webViewCallback: HGWebView.WebViewCallback? = null

    // Only the first load shows the loading indicator
    var showProgress = true

    private fun updateProgress(progress: Int) {
        if (activity == null) {
            return
        }
        // The spinner is added only once. For example, progress 30 with no spinner adds a 50dp
        // centered bar, and progress 100 removes it and clears showProgress, so a later load
        // reporting 20 shows nothing.
        if (progressBar == null && progress < 100 && showProgress) {
            val mFrameLayout = view?.findViewById<FrameLayout>(R.id.web_container)
            if (null != mFrameLayout && activity?.isFinishing == false) {
                progressBar = ProgressBar(activity)
                val size = DpUtil.dp2px(activity, 50f)
                val layoutParams = FrameLayout.LayoutParams(size, size)
                layoutParams.gravity = Gravity.CENTER
                mFrameLayout.addView(progressBar, layoutParams)
            }
        } else if (progress >= 100) {
            showProgress = false
            view?.findViewById<FrameLayout>(R.id.web_container)?.run {
                if (progressBar != null) {
                    removeView(progressBar)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on so the web view can handle a file chooser result.
        webView?.handleFileChooserResult(requestCode, resultCode, data)
    }

    fun evaluateJs(jsCode: String, callback: ValueCallback<String>?) {
        webView?.evaluateJavascript(jsCode, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = HGWebView(activity)
        requireView().findViewById<FrameLayout>(R.id.web_container).addView(
            webView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Built here but only handed to the web view in onResume, so events reach the fragment
        // only while it is resumed.
        webViewCallback = object : HGWebView.WebViewCallback {

            override fun onProgress(progress: Int) {
                updateProgress(progress)
            }

            override fun onTitle(title: String?) {
                h5ViewModel.titleValue.value = title
            }
        }

        webView?.loadPage(webUrl, this@H5Fragment)
        webView?.loadUrl(webUrl)
    }

    override fun onPause() {
        super.onPause()
        webView?.setWebViewCallback(null)
    }

    override fun onResume() {
        super.onResume()
        webView?.setWebViewCallback(webViewCallback)
    }

    override fun onDestroyView() {
        try {
            webView?.run {
                stopLoading()
                setWebViewCallback(null)
            }

            // Views are removed from the container before destroy, and any exception is swallowed
            // so super.onDestroyView still runs.
            requireView().findViewById<FrameLayout>(R.id.web_container).removeAllViews()
            webView?.destroy()
            webView = null
        } catch (e: Exception) {
        }
        super.onDestroyView()
    }
}
