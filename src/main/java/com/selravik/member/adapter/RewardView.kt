/*
 * Wraps one reward tile together with its list position and DTO. It switches the tile between a
 * red-stroked look with a visible check mark and a plain look.
 */
package com.selravik.member.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.selravik.app.R
import com.selravik.commonlib.view.FlowLayout
import com.selravik.member.dto.response.RewardDTO

class RewardView(
    val flowLayout: FlowLayout,
    val position: Int,
    val rewardDTO: RewardDTO
) {
    /**
     * Inflated with the FlowLayout as parent but not attached; OpenActivityBinder adds it with its
     * own margins.
     */
    val rewardBg: View = LayoutInflater
        .from(flowLayout.context)
        .inflate(R.layout.item_open_member_activity, flowLayout,false)
    val rewardImage: ImageView = rewardBg.findViewById(R.id.ivReward)
    val checkedImage: ImageView = rewardBg.findViewById(R.id.ivChecked)

    fun select() {
        rewardBg.setBackgroundResource(R.drawable.shape_red_stroke_6dp)
        checkedImage.visibility = View.VISIBLE
    }

    fun deselect() {
        rewardBg.background = null
        checkedImage.visibility = View.GONE
    }
}
