/*
 * Loads one article's details, a researcher's profile and paged article or video lists from
 * ArticleService, and publishes each result through a LiveData for observers. Each public method
 * starts a coroutine in viewModelScope through safeLaunch, with an onRequest block that fetches
 * and assigns, and an onError block that sets the same LiveData to null. The researcher list and
 * the video list both write articleContentDTO, so whichever request finishes last decides what
 * observers see.
 */
package com.selravik.community.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.evaluation.widget.vo.ImageInfoVO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.community.api.ArticleService
import com.selravik.community.dto.ArticleContentDTO
import com.selravik.community.dto.ArticleListRequestDTO
import com.selravik.community.dto.ArticleQueryRequestDTO
import com.selravik.community.dto.ResearcherInfoDTO
import com.selravik.config.ApiServiceProvider

class TalentArticleVM : BaseViewModel() {

    val articleInfo: MutableLiveData<ArticleContentDTO> by lazy {
        MutableLiveData<ArticleContentDTO>()
    }

    /**
     * Shared by getResearcherArticleList and getVideoList, so it holds only the most recently
     * finished page of either kind.
     */
    val articleContentDTO: MutableLiveData<HGPageBaseDTO<ArticleContentDTO>> by lazy {
        MutableLiveData<HGPageBaseDTO<ArticleContentDTO>>()
    }

    private val articleService: ArticleService by lazy {
        ApiServiceProvider.getService(ArticleService::class.java)
    }

    val researcherInfoDTO: MutableLiveData<ResearcherInfoDTO> by lazy {
        MutableLiveData<ResearcherInfoDTO>()
    }

    // Builds each article's media list from its comma-separated video and picture URLs.
    private fun fillImageInfos(page: HGPageBaseDTO<ArticleContentDTO>) {
        val data = page.data
        if (data != null) {
            for (article in data) {
                val imageInfos = ArrayList<ImageInfoVO>()
                val articleVideo = article?.articleVideo
                if (!(articleVideo == null || articleVideo.length == 0)) {
                    // Empty pieces from doubled or trailing commas are dropped, and videos are
                    // added before pictures. For example, "a.mp4?duration=12,,b.mp4" gives two
                    // videos: the first with duration "12", and the second with a null duration
                    // because getQueryParameter returns null when the key is absent.
                    article?.articleVideo?.split(",")?.filter { it != "" }?.forEach { url ->
                        imageInfos.add(ImageInfoVO(url, Uri.parse(url).getQueryParameter("duration"), "video/mp4"))
                    }
                }
                val articlePicture = article?.articlePicture
                if (!(articlePicture == null || articlePicture.length == 0)) {
                    article?.articlePicture?.split(",")?.filter { it != "" }?.forEach { url ->
                        imageInfos.add(ImageInfoVO(url, null, "image/jpeg"))
                    }
                }
                // Every article gets a list here, so one with no video or picture URLs ends up
                // with an empty list rather than null.
                article.imageInfos = imageInfos
            }
        }
    }

    fun getArticle(articleId: String) {
        viewModelScope.safeLaunch {
            onRequest {
                articleInfo.value = ApiServiceProvider.getService(ArticleService::class.java).getArticleDetail(articleId).requireSuccessData()
            }
            onError(true) {
                articleInfo.value = null
            }
        }
    }

    fun getResearcherInfo(spuId: Long?, authorId: Long?) {
        viewModelScope.safeLaunch {
            onRequest {
                researcherInfoDTO.value = articleService.getResearcherInfo(spuId, authorId).requireSuccessData()
            }
            onError(false) {
                researcherInfoDTO.value = null
            }
        }
    }

    fun getResearcherArticleList(authorId: Long?, pageNum: Int, pageSize: Int) {
        val articleContentRequestDTO =
            ArticleListRequestDTO(ArticleQueryRequestDTO(null, null, authorId, null), pageNum, pageSize)
        viewModelScope.safeLaunch {
            onRequest {
                val result = articleService.getResearcherArticleList(articleContentRequestDTO)
                result.requireSuccessPage()
                // The media lists are built before the assignment below, so observers receive
                // articles whose imageInfos are already filled.
                fillImageInfos(result)
                articleContentDTO.value = result
            }
            onError(true) {
                articleContentDTO.value = null
            }
        }
    }

    fun getVideoList(spuId: Long?, articleId: Long?, pageNum: Int, pageSize: Int) {
        // Unlike the researcher list, this page is published without fillImageInfos, so its
        // articles keep whatever imageInfos the response carried.
        val request = ArticleListRequestDTO(ArticleQueryRequestDTO(3, articleId, null, spuId), pageNum, pageSize)
        viewModelScope.safeLaunch {
            onRequest {
                // Using also runs requireSuccessPage on the response before it is assigned to
                // articleContentDTO.
                articleContentDTO.value = articleService.getVideoList(request).also {
                    it.requireSuccessPage()
                }
            }
            onError(true) {
                articleContentDTO.value = null
            }
        }
    }
}
