/*
 * Renders RewardDTO rewards as selectable tiles in a FlowLayout and keeps their checked flags in
 * step with taps. setNewData rebuilds everything: it records which indexes arrive checked, then
 * creates one RewardView per item, sizes and loads its image, adds its tile with margins and
 * attaches a click handler. Selection lives in three places that must agree: each DTO's checked
 * flag, checkedIndexes, and the tile look set by select and deselect. readOnly is read while tiles
 * are built, so set it before calling setNewData.
 */
package com.selravik.member.adapter

import android.view.View
import android.view.ViewGroup
import com.selravik.extensions.clickWithTrigger
import com.selravik.commonlib.biz.PicUrlParse
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.view.FlowLayout
import com.selravik.member.dto.response.RewardDTO

class OpenActivityBinder(
    val flowLayout: FlowLayout
) {
    var data: List<RewardDTO>? = null
        private set

    /**
     * When true, every tile is drawn selected and taps are ignored, but no checked flag changes.
     */
    var readOnly: Boolean = false

    /**
     * The largest number of rewards that can be checked at once. A value of 1 switches to single
     * choice, where a new tap replaces the old one.
     */
    var limit = 1

    private val rewardViews = mutableListOf<RewardView>()
    private val checkedIndexes: HashSet<Int> = hashSetOf()

    fun setNewData(data: List<RewardDTO>?) {
        this.data = data
        flowLayout.removeAllViews()
        checkedIndexes.clear()
        rewardViews.clear()

        // Old tiles and selection state are already cleared, so a null or empty list leaves an
        // empty layout.
        if (data == null || data.isEmpty()) return

        data.forEachIndexed { index, rewardDTO ->
            if (rewardDTO.checked) checkedIndexes.add(index)
        }

        data.forEachIndexed { index, element ->
            val rewardView = RewardView(
                flowLayout,
                index,
                element
            )
            rewardViews.add(rewardView)
            val newUrl = PicUrlParse.parseImageSize(element.imgUrl)
            val finalUrl = PicUrlParse.scaleByRatio(newUrl, DpUtil.dp2px(flowLayout.context, 80f), -2)
            // The value returned by scaleByRatio is used as the image width in pixels.
            rewardView.rewardImage.layoutParams.width = finalUrl
            rewardView.rewardImage.requestLayout()
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(
                0,
                DpUtil.dp2px(flowLayout.context, 10f),
                DpUtil.dp2px(flowLayout.context, 8f),
                0
            )
            flowLayout.addView(rewardView.rewardBg, layoutParams)

            HGImageLoaderManager.load(
                ImageLoaderOptions
                    .Builder(rewardView.rewardImage, element.imgUrl ?: "")
                    .setDimension(6)
                    .build()
            )
            when {
                readOnly -> rewardView.select()
                element.checked -> rewardView.select()
                else -> rewardView.deselect()
            }

            // click listener; mask 1 keeps the default for the 0L argument
            rewardView.rewardBg.clickWithTrigger onRewardClick@{ _: View ->
                if (readOnly) return@onRewardClick
                if (rewardView.rewardDTO.checked) {
                    rewardView.rewardDTO.checked = false
                    checkedIndexes.remove(rewardView.position)
                    rewardView.deselect()
                } else {
                    if (limit == 1) {
                        // Takes any one checked index, or 0 when none is checked, in which case
                        // unchecking index 0 leaves it as it was. For example, with tile 2
                        // checked, tapping tile 4 unchecks 2 and checks 4.
                        val prevCheckedIndex = if (checkedIndexes.isEmpty()) 0 else checkedIndexes.first()
                        this.data?.get(prevCheckedIndex)?.checked = false
                        rewardViews[prevCheckedIndex].deselect()
                        checkedIndexes.remove(prevCheckedIndex)

                        rewardView.rewardDTO.checked = true
                        checkedIndexes.add(rewardView.position)
                        rewardView.select()
                    } else {
                        // With limit 2 and two rewards checked, a third tap shows the toast and
                        // changes nothing until one is unchecked.
                        if (checkedIndexes.size < limit) {
                            rewardView.rewardDTO.checked = true
                            checkedIndexes.add(rewardView.position)
                            rewardView.select()
                        } else {
                            ToastUtils.showCenterToast(flowLayout.context,"请先取消已经选中的奖励")
                        }
                    }
                }
            }
        }
    }
}
