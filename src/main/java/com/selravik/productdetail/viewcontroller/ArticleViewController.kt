/*
 * Fills the product detail page's horizontal strip with articles and videos for the current
 * product, and opens the matching page when an item is tapped. bindViews builds the list and its
 * spacing, registers the click handler, and then starts a coroutine in the view model's scope.
 * That coroutine fetches article-type and video-type entries in parallel through ArticleService.
 * It merges them newest first, then shows the strip with the merged list or hides it when the list
 * is empty.
 */
package com.selravik.productdetail.viewcontroller

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.R
import com.selravik.commonlib.utils.DpUtil
import com.selravik.community.api.ArticleService
import com.selravik.community.dto.ArticleListRequestDTO
import com.selravik.community.dto.ArticleQueryRequestDTO
import com.selravik.config.ApiServiceProvider
import com.selravik.productdetail.adapter.DetailArticleAdapter
import com.selravik.productdetail.viewmodel.ProductDetailVM
import com.selravik.widget.NestedRecyclerView
import kotlinx.coroutines.async

/**
 * description: 商品详情页文章、视频列表控制器
 */
class ArticleViewController : BaseViewController() {

    /**
     * Taken from the activity's ViewModelProvider so that spuId comes from the same view model
     * instance the rest of the page uses.
     */
    private lateinit var viewModel: ProductDetailVM
    private val adapter = DetailArticleAdapter()

    override fun bindViews() {
        viewModel = ViewModelProvider(activity).get(ProductDetailVM::class.java)
        controllerView.findViewById<NestedRecyclerView>(R.id.articleRv).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            adapter = this@ArticleViewController.adapter
        }.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // The position comes from the layout, so the spacing is decided per item.
                val index = parent.getChildLayoutPosition(view)
                val count = parent.adapter
                // The branches are checked in order, so with a single item position 0 takes the
                // first branch and gets a 10dp right margin, not 15dp.
                when (index) {
                    0 -> {
                        outRect.left = DpUtil.dp2px(activity, 15f)
                        outRect.right = DpUtil.dp2px(activity, 10f)
                    }
                    // Only the last item gets a 15dp right margin to close the row; when the
                    // adapter is null this branch compares against null and never matches.
                    count?.itemCount?.minus(1) -> outRect.right = DpUtil.dp2px(activity, 15f)
                    else -> outRect.right = DpUtil.dp2px(activity, 10f)
                }
            }
        })

        adapter.itemClickWithTrigger { imageScrollAdapter, _, position ->
            imageScrollAdapter.data[position].let {
                // Type 2 opens the article page and type 3 opens the video page; any other type
                // does nothing on tap.
                when (it.articleType) {
                    // 图文
                    2 -> {
                        (ARouter.getInstance().build("/pages/talent/article")
                            .withString("aId", it.id?.toString()))
                            .navigation()
                    }
                    // 视频
                    3 -> {
                        // The floating video is removed before the video page opens.
                        activity.removeFloatVideo()
                        (ARouter.getInstance().build("/pages/video/intro")
                            .withString("aId", it.id.toString()))
                            .withString("articleTitle", it.articleTitle.toString())
                            .withString("articleVideo", it.articleVideo.toString())
                            .navigation()
                    }
                    else -> {
                    }
                }
            }
        }
        viewModel.viewModelScope.safeLaunch {
            setTryBlock {
                // Both requests share this query object: it starts as type 2 for the current spuId
                // and is switched to 3 inside the second request.
                val videoStateFlow = ArticleQueryRequestDTO(2, null, null, viewModel.spuId)
                videoStateFlow.let { requestMap ->
                    val articleRequest =
                        ArticleListRequestDTO(requestMap, 0, 2)
                    val instance =
                        ApiServiceProvider.instance.getService(ArticleService::class.java)

                    // Both requests are started before either is awaited, so they run in parallel.
                    async {
                        instance.getArticleInfo(articleRequest).requireSuccessPage()
                    }.let { articleResponse ->

                        async {
                            videoStateFlow.articleType = 3
                            instance.getArticleInfo(articleRequest).requireSuccessPage()
                        }.let { videoResponse ->

                            articleResponse.await().data.apply {
                                // addAll mutates the article response's own list, so later reads
                                // of articleResponse's data see the merged list.
                                addAll(videoResponse.await().data)
                            }.also { articles ->

                                if (articles.size > 1) {
                                    // Sorts newest first by created, in place.
                                    articles.sortByDescending {
                                        it.created
                                    }
                                }

                                controllerView.also {
                                    // Reads the same list that was merged above, so the strip
                                    // hides only when both requests returned nothing.
                                    if (articleResponse.await().data.isNullOrEmpty()) {
                                        it.visibility = View.GONE
                                    } else {
                                        it.visibility = View.VISIBLE
                                        adapter.setNewData(articleResponse.await().data)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Any failure in the requests is caught with an empty handler, so the strip keeps
            // whatever visibility it had.
            setCatchBlock(false) { }
        }

    }
}
