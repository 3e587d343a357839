/*
 * Builds a single member-coupon card, and if floorData.obj is not yet a MemberCouponDTO, marks the
 * floor for lazy loading. asyncLoad then calls getMemberCouponStatus inside the activity's
 * lifecycleScope and tracks progress in floorLoadState. Once the result is back, it posts to the
 * RecyclerView to either store a MemberCouponDTO and refresh the card or remove the card's item.
 * Both methods share couponCard, so createCards must finish before the posted block runs. A click
 * on the card routes to the item's component pictureLink, and tracking data is attached as a tag.
 */
package com.selravik.home.vlayout.floor

import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.R
import com.selravik.app.evaluation.api.EvaluationService
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.config.ApiServiceProvider
import com.selravik.coroutines.CoroutineScopeConfig
import com.selravik.home.dto.response.MemberCouponDTO
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.MemberCouponHolder
import com.selravik.home.vo.HomeAllResponseVO
import app.text.CommonUtils

class MemberCouponFloor(
    context: ComponentActivity,
    pageEngine: PageEngine,
    viewType: Int,
    floorData: HomeAllResponseVO,
) :
    BaseFloor(context, pageEngine, viewType, floorData) {
    /**
     * Assigned near the end of createCards and read by the block that asyncLoad posts. If it is
     * read before that assignment, it throws UninitializedPropertyAccessException.
     */
    private lateinit var couponCard: VBaseAdapter<*>
    override fun createCards() {
        // Building continues either way. lazyLoad = true is called only when obj is not yet a
        // MemberCouponDTO.
        if (floorData.obj !is MemberCouponDTO) {
            // 如果不是MemberCouponDTO的类型
            lazyLoad = true
        }
        val helper = SingleLayoutHelper()
        wrapperPadding(
            activity,
            helper,
            floorData.component?.padding
        )
        setBackgroundColor(helper, floorData.component?.backgroundColor)
        val adapter: VBaseAdapter<HomeAllResponseVO> =
            VBaseAdapter(activity, 32)
        adapter.layoutId = R.layout.layout_home_month_coupon
        adapter.setLayoutHelper(helper)
        adapter.setHolderCreater { context, view ->
            MemberCouponHolder(context, view)
        }
        adapter.addItem(floorData)
        adapter.itemClickWithTrigger { _: View, _: Int, item: HomeAllResponseVO ->
            BizRouterUtil.route(activity, item.component?.pictureLink, null)
        }

        // 埋点数据
        val pageType = engine.pageType
        val pageName = engine.pageName
        val title = floorData.title ?: ""
        val prefix = engine.prefix
        // A null pageType or pageName throws here, before couponCard is assigned. Any later
        // asyncLoad post would then fail when it reads couponCard.
        requireNotNull(pageType) { "pageType" }
        requireNotNull(pageName) { "pageName" }
        val json = CommonUtils.buildJsonObject(
            "pageName_var",
            pageName,
            "pageType_var",
            pageType
        )
        json.put("module_var", "会员专享红包")
        json.put("moduleTitle_var", title)
        if (prefix != null) {
            json.put("tmp_prefix", prefix)
        }
        adapter.setTag(R.id.track_data, json)
        // Holds this adapter so that asyncLoad can refresh or clear it. The adapter has a single
        // item, added above, at position 0.
        couponCard = adapter
        attachListener(couponCard)
        cards.add(couponCard)
    }

    override fun asyncLoad() {
        // The load state is 1 before the request, 2 once it returns, and 0 if the catch block runs.
        floorLoadState = 1
        // The try and catch blocks are set on the launch's config object, which is this.
        activity.lifecycleScope.safeLaunch { val config = this
            config.setTryBlock {
                val exist = getMemberCouponStatus()
                floorLoadState = 2
                // Card changes are posted to the RecyclerView. If recyclerView is null,
                // nothing is posted and the card stays as built.
                engine.recyclerView?.post {
                    // When exist is true, obj becomes a MemberCouponDTO and notifyItemChanged(0)
                    // rebinds the only item. When it is false, clearItems removes that item, so
                    // the floor shows nothing.
                    if (exist) {
                        floorData.obj = MemberCouponDTO(exist)
                        couponCard.notifyItemChanged(0)
                    } else {
                        couponCard.clearItems()
                    }
                }
            }
            // If the catch block runs, the state drops back to 0 and the card stays as built.
            config.setCatchBlock(false) {
                floorLoadState = 0
            }
        }
    }

    companion object {

        /**
         * 返回 true 时展示红包卡片
         */
        suspend fun getMemberCouponStatus(): Boolean {
            // When isMemberVersion1 is set, the method returns false without making the network
            // request, so the card is removed.
            val userManager = BaseApplication.getInstance().applicationComponent.userManager
            if (userManager.isMemberVersion1) {
                return false
            }
            // The card is shown only when the returned data equals 0. For example, 0 gives true
            // and the card is kept, while 1 gives false and the card is cleared.
            val result = ApiServiceProvider.instance.getService(EvaluationService::class.java)
                    .fetchCommentState().requireSuccessData()
            return result == 0
        }
    }

}
