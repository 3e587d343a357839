/*
 * Sets up a coroutine request that asks whether the current user is a researcher with bound
 * products. It keeps a single service entry of type 9 in the fragment's my-service list in step
 * with the answer. With no researcher data, or an empty bindSpuList, an existing type 9 entry is
 * removed. Otherwise the entry is added when absent, or reused when present. In both cases it
 * stores authorId as its extra, which ServiceItemClickListener reads. Failures go to
 * ResearchAuthErrorHandler.
 */
package com.selravik.user.ui

import androidx.core.content.ContextCompat
import com.selravik.extensions.requireSuccessData
import com.selravik.app.R
import com.selravik.community.api.ArticleService
import com.selravik.community.dto.ResearcherSpuDTO
import com.selravik.config.ApiServiceProvider
import com.selravik.coroutines.CoroutineScopeConfig
import com.selravik.extensions.isEmptyList
import com.selravik.user.ui.vo.MyServiceVo

/**
 * 查询是否有研究员
 *
 */
class ResearchAuthLambda(val fragment: UserFragment) : (CoroutineScopeConfig) -> Unit {

    override operator fun invoke(cfg: CoroutineScopeConfig) {
        loadResearchAuth(cfg)
    }

    private fun loadResearchAuth(cfg: CoroutineScopeConfig) {
        cfg.setTryBlock {
            val articleServiceV2 = ApiServiceProvider.instance.getService(ArticleService::class.java)
            val research =
                articleServiceV2.getResearcherSpuInfo().requireSuccessData()
            // If the adapter has not been created yet, the response is dropped and the list is
            // left as it is.
            if (fragment.myServiceAdapter != null) {
                var it = 0
                val data: List<MyServiceVo> = fragment.myServiceAdapter!!.getData()
                // index stays -1 when no type 9 entry exists, and only the first match is used.
                // For example, with types [0, 9, 9], index becomes 1.
                var index = -1
                for (element in data) {
                    if (element.type == 9) {
                        index = it
                        break
                    }
                    it++
                }
                if (research == null || isEmptyList(research.bindSpuList)) {
                    if (index != -1) {
                        fragment.myServiceAdapter!!.remove(index)
                    }
                } else if (index == -1) {
                    // A new entry is appended at the end of the service list, after the items
                    // already present.
                    val vo = MyServiceVo(
                        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.vector_post_article),
                        "研究员发布", 9
                    )
                    vo.setExtra(research.authorId)
                    fragment.myServiceAdapter?.addData(vo)
                } else {
                    val vo: MyServiceVo = data.get(index)
                    vo.setExtra(research.authorId)
                }
            }
        }
        cfg.setCatchBlock(true, ResearchAuthErrorHandler.INSTANCE)
    }

}
