/*
 * Shows one article page: the article id comes from the launch extras, the view model fetches the
 * article, and an observer fills in the author, the HTML body and a horizontal product list. The
 * web view that shows the body has a load interceptor. Links to the configured host that carry a
 * '#' fragment are handed to BizRouterUtil as a native route. If no route is found, the link is
 * loaded in the web view instead.
 */
package com.selravik.community

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.selravik.extensions.createExtrasDelegate
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.Constants
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.commonlib.view.webview.IHGWebView
import com.selravik.commonlib.view.webview.UrlLoadInterceptor
import com.selravik.community.adapter.ArticleSpuAdapter
import com.selravik.community.dto.ArticleContentDTO
import com.selravik.community.viewmodel.TalentArticleVM
import kotlinx.android.synthetic.main.activity_talent_article.*

@Route(path = "/pages/talent/article")
class TalentArticleActivity : CommonTitleAppActivity(), IHGWebView.WebViewPage {
    // The extras key is "aId" with a default of "", so a launch without the key leaves articleId
    // empty and initView closes the page.
    private val articleIdDelegate = createExtrasDelegate("aId", "")
    private val articleId: String by articleIdDelegate
    private val articleVM by viewModels<TalentArticleVM>()
    private val spuAdapter = ArticleSpuAdapter()


    override fun getContext(): Context = this

    override fun getHostActivity(): Activity = this

    override fun getLayoutId() = R.layout.activity_talent_article

    override fun initView() {
        val aId = articleId
        // The return skips all view setup for a page that is already finishing.
        if (aId.isNullOrEmpty()) {
            finish()
            return
        }
        titleView.setTitle("内容详情")

        val articleRichTv = articleContent
        articleRichTv.setLoadInterceptor(object : UrlLoadInterceptor {
            override fun shouldIntercept(view: WebView, url: String): Boolean {
                // Only links whose host matches the configured host are intercepted. Other links
                // get false and are loaded by the web view as usual.
                val contains = isSelraVikUrl(url)
                if (contains) {
                    val indexFind = url.indexOf("#")
                    if (indexFind != -1) {
                        val subStr = url.substring(indexFind + 1)
                        BizRouterUtil.navigate(
                            this@TalentArticleActivity,
                            subStr,
                            object : NavigationCallback {
                                override fun onFound(postcard: Postcard?) {

                                }

                                // No native route for the fragment: fall back to loading the url in the web view
                                override fun onLost(postcard: Postcard?) {
                                    articleContent.injectDsBridge()
                                    view.loadUrl(url)
                                }

                                override fun onArrival(postcard: Postcard?) {

                                }

                                override fun onInterrupt(postcard: Postcard?) {

                                }
                            },
                        )


                        // Returns true whether or not a route exists, so the web view does not
                        // load the url itself. The fallback load happens only in onLost.
                        return true
                    }
                }
                return false
            }
        })
        // The base page is loaded first. renderContent later replaces its content with the article
        // HTML through loadDataWithBaseURL.
        articleContent.loadPage(Constants.baseH5Url, this)
        articleContent.apply {
            settings.run {
                useWideViewPort = false
                loadWithOverviewMode = false
            }

        }


        rvProducts.apply {
            layoutManager = LinearLayoutManager(this@TalentArticleActivity, RecyclerView.HORIZONTAL, false)
            adapter = spuAdapter
        }
        spuAdapter.itemClickWithTrigger { _, _, position ->
            val spu = spuAdapter.data[position] as com.selravik.common.SpuDTO
            ActivityLauncher.openProductDetail(this, spu.spuId)
        }
    }

    override fun initListener() {

    }

    override fun loadData() {
        // The observer is registered before the request is made. Null values are ignored, so the
        // views keep their previous state.
        articleVM.articleInfo.observe(this, Observer {
            if (it != null) {
                bindAuthor(this@TalentArticleActivity, it)
                renderContent(it)
                spuAdapter.setNewData(it.spus)
            }

        })
        articleVM.getArticle(articleId)
    }

    private fun isSelraVikUrl(url: String): Boolean {
        // Urls with no host, such as relative or data urls, never match.
        val host = Uri.parse(url).host ?: return false
        val configured = Constants.HAPPY_GO_HOST
        // The configured value may be a full url or a bare host. For ".a.com", Uri gives no host,
        // so the raw value is used and becomes "a.com". Then "a.com" and "m.a.com" match, but
        // "xa.com" does not, because a suffix match needs the leading dot.
        val expected = (Uri.parse(configured).host ?: configured).trimStart('.')
        // With no expected host, no url is treated as internal.
        if (expected.isEmpty()) return false
        return host.equals(expected, ignoreCase = true) || host.endsWith(".$expected", ignoreCase = true)
    }

    private fun renderContent(dto: ArticleContentDTO) {
        // The style removes the default body margin. A null base URL and history URL are passed
        // with the HTML.
        val contentStr = "<style>body {margin:0;}</style>${dto.articleContent}"
        articleContent.loadDataWithBaseURL(
            null,
            contentStr,
            "text/html",
            "UTF-8",
            null
        )

    }

    companion object {
        /**
         * This takes the activity explicitly because it lives in the companion object. A missing
         * avatar url becomes "", so the default avatar drawable is shown as the placeholder or
         * error image.
         */
        private fun bindAuthor(activity: TalentArticleActivity, dto: ArticleContentDTO) {
            // 绑定内容编者
            val authorAvatarIv = activity.ivAvatar
            HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(authorAvatarIv, dto.authorVO?.headImgUrl ?: "")
                    .setPlaceholder(R.drawable.avatar_default)
                    .setErrorRes(R.drawable.avatar_default)
                    .build()
            )

            // 绑定作者标签: 达人
            HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(
                    activity.ivAuthorLabel,
                    "https://public.cdn.shop.example/common/20201019/d2b6f56ad3804c578e160adc200099bd.png.W164H28.png"
                ).build()
            )
            activity.tvName.text = dto.authorVO?.userNick
        }

    }

}
