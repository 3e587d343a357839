/*
 * Shows an invoice PDF in a web view and lets the user open the same file in another app. initView
 * reads the title and file URL from the intent and keeps the URL only when its scheme is http or
 * https. It then passes the URL as the query string of the bundled pdf.html asset page. The click
 * listener set in initListener sends the same URL in an ACTION_VIEW intent.
 */
package com.selravik.app.comm

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.config.ConfigInterface
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.view.webview.HGWebView
import com.selravik.commonlib.view.webview.IHGWebView

@Route(path = "/pages/pdfWeb")//发票
class PdfWebViewActivity : CommonTitleAppActivity(), IHGWebView.WebViewPage {

    private var fileUrl: String? = null
    override fun getLayoutId() = R.layout.activity_pdf_web

    override fun initView() {
        val configInterface = BaseApplication.getInstance().applicationComponent
                .resolveService(ConfigInterface::class.java)
        val title = intent.getStringExtra("invoiceTitle")
        // A missing URL or one with another scheme leaves fileUrl null, so no page is loaded.
        fileUrl = intent.getStringExtra("fileUrl")?.takeIf { isRemoteUrl(it) }
        let { titleView.setTitle(title) }

        if (fileUrl != null) {
            findViewById<HGWebView>(R.id.PdfWebView).loadPage("file:///android_asset/pdf.html?$fileUrl", this)
            findViewById<HGWebView>(R.id.PdfWebView).loadUrl("file:///android_asset/pdf.html?$fileUrl")
        }
    }

    private fun isRemoteUrl(url: String): Boolean {
        // A string without a scheme, such as a bare path, is rejected; the comparison ignores
        // case, so HTTPS passes.
        val scheme = Uri.parse(url).scheme ?: return false
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }

    override fun loadData() {
    }

    override fun initListener() {
        findViewById<TextView>(R.id.PdfSave).setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // If no installed app handles ACTION_VIEW for this URI, startActivity throws
            // ActivityNotFoundException.
            if(!StringUtils.isNullOrNullString(fileUrl)){
                intent.setData(Uri.parse(fileUrl))
                startActivity(intent)
            }


        }
    }

    override fun getContext() = this

    override fun getHostActivity() = this
}
