/*
 * Builds the home page's member card floor, a single-item section backed by floorData. createCards
 * sets up the adapter that holds floorData as item 0. asyncLoad fills floorData.obj through
 * getMemberCard and then refreshes that item. The success path uses memberCard, so createCards
 * must run before a load completes.
 */
package com.selravik.home.vlayout.floor

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.R
import com.selravik.user.ui.api.FamilyService
import com.selravik.config.ApiServiceProvider
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.MemberCardHolder
import com.selravik.home.vo.HomeAllResponseVO
import com.selravik.home.vo.MemberCardVO
import com.selravik.member.api.MemberShipService
import com.selravik.user.ui.api.UserInterface
import com.selravik.vip.bean.MemberReduceDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class MemberCardFloor(
  context: ComponentActivity,
  pageEngine: PageEngine,
  index: Int,
  floorData: HomeAllResponseVO,
) : BaseFloor(context, pageEngine, index, floorData) {

  /**
   * Assigned only in createCards, so reading it earlier throws.
   */
  lateinit var memberCard: VBaseAdapter<*>

  companion object {

    // Starts four requests at once in the given scope and builds the card only after all of them
    // have returned.
    suspend fun getMemberCard(coroutine: CoroutineScope): MemberCardVO {
      val userInfo = coroutine.async {
        ApiServiceProvider.instance.getService(UserInterface::class.java)
            .getUserInfo().requireSuccessData()
      }
      val familyData = coroutine.async {
        ApiServiceProvider.instance.getService(FamilyService::class.java)
          .getFamilyData()
          .also { it.requireSuccessData() }
      }
      val reduceData = coroutine.async {
        // Any failure falls back to an empty reduction
        try {
          ApiServiceProvider.instance.getService(MemberShipService::class.java)
              .getReduceSummary().requireSuccessData()
        } catch (ignore: Exception) {
          // Fallback values stand in for a failed reduction request, so the card can still be
          // built.
          MemberReduceDTO(null, 0.0, false)
        }
      }
      val weekData = coroutine.async {
        ApiServiceProvider.instance.getService(FamilyService::class.java)
            .getWeekData().requireSuccessData()
      }

      return MemberCardVO(
        userInfo.await(),
        familyData.await().data,
        reduceData.await(),
        weekData.await()
      )
    }
  }

  override fun asyncLoad() {
    // The load state is 1 while loading, 2 after success and 0 after failure.
    floorLoadState = 1
    activity.lifecycleScope.safeLaunch { val config = this
      config.tryBlock {
        // Passes the launched coroutine's own scope, which makes the four requests its children.
        val memberCardVO = getMemberCard(coroutine = this)
        floorLoadState = 2
        // This is the same object the adapter holds at position 0, so the notify below rebinds it
        // with the new card.
        floorData.obj = memberCardVO
        memberCard.notifyItemChanged(0)
      }
      config.catchBlock(true) {
        floorLoadState = 0
      }
    }
  }

  override fun createCards() {
    // Without card data yet, the floor is marked lazy.
    if (floorData.obj !is MemberCardVO) {
      lazyLoad = true
    }
    val layoutHelper = SingleLayoutHelper()
    wrapperPadding(activity, layoutHelper, floorData.component?.padding)
    setBackgroundColor(layoutHelper, floorData.component?.backgroundColor)
    val adapter = VBaseAdapter<HomeAllResponseVO>(
      activity,
      37
    )
    adapter.setLayoutId(R.layout.layout_home_hg_member_card)
    adapter.layoutHelper = layoutHelper
    adapter.setHolderCreater { context, itemView ->
        MemberCardHolder(context, itemView)
    }
    // The only item, hence position 0 in asyncLoad.
    adapter.addItem(floorData)
    this.memberCard = adapter

    attachListener(memberCard)
    adapters.add(this.memberCard)
  }
}
