/*
 * Shows a researcher card bound to the activity-scoped TalentArticleVM. Each researcherInfoDTO
 * emission either hides the whole controller view (null) or shows it. When shown, it loads a
 * round-cornered avatar, sets the nickname and description, and makes the card open the researcher
 * comments route.
 */
package com.selravik.productdetail.viewcontroller

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.community.dto.ResearcherInfoDTO
import com.selravik.community.viewmodel.TalentArticleVM

class ResearcherController : BaseViewController() {
    lateinit var viewModel: TalentArticleVM

    override fun bindViews() {
        viewModel = ViewModelProvider(activity).get(TalentArticleVM::class.java)
        // Observed with the activity as the lifecycle owner. Every emission, including null,
        // updates the card.
        viewModel.researcherInfoDTO.observe(activity) { dto: ResearcherInfoDTO? ->
            if (dto == null) {
                controllerView.setVisible(false)
            } else {
                controllerView.setVisible(true)
                HGImageLoaderManager.load(
                    ImageLoaderOptions.Builder(
                        controllerView.findViewById<ImageView>(R.id.pdResearcherHeaderIv),
                        dto.headImgUrl ?: ""
                    )
                        .enableRoundCorners()
                        .build()
                )
                controllerView.findViewById<TextView>(R.id.pdResearcherHeaderName).text =
                    dto.userNick
                controllerView.findViewById<TextView>(R.id.pdResearcherHeaderDes).text =
                    dto.spuDesc
                // The click listener is replaced on each non-null emission, so it always carries
                // the latest dto.id as authorId.
                controllerView.clickWithTrigger { _: View ->
                    // 创作人ID
                    ARouter.getInstance().build("/pages/researcher/comments")
                        .withLong("authorId", dto.id)
                        .navigation()
                }
            }
        }
    }
}
