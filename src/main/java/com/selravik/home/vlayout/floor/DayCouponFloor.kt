/*
 * Shows the daily coupon floor as one card and can fill it from the network. createCards builds a
 * one-item adapter over floorData and keeps it in couponCard. asyncLoad fetches coupon data
 * through getDayCoupon on the activity's lifecycleScope. It stores the result in floorData.obj and
 * refreshes item 0 of couponCard. createCards must run before asyncLoad, because couponCard is
 * lateinit.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.R
import com.selravik.config.ApiServiceProvider
import com.selravik.coupon.CouponService
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.dto.CycleCouponDTO
import com.selravik.home.vlayout.holder.DayCouponHolder
import com.selravik.home.vo.HomeAllResponseVO

class DayCouponFloor(activity: ComponentActivity, pageEngine: PageEngine, floorIndex: Int, floorData: HomeAllResponseVO) :
    BaseFloor(activity, pageEngine, floorIndex, floorData) {

    /**
     * Reading this before createCards has assigned it throws UninitializedPropertyAccessException.
     */
    lateinit var couponCard: VBaseAdapter<*>


    override fun createCards() {

        // obj is the same slot that asyncLoad later overwrites with the fetched result.
        val data = floorData.obj
        // lazyLoad is set only while obj does not hold a CycleCouponDTO, and it is never cleared
        // here.
        if (data !is CycleCouponDTO){
            this.lazyLoad = true
        }
        val helper = SingleLayoutHelper()
        wrapperPadding(activity, helper, floorData.component?.padding)
        setBackgroundColor(helper, floorData.component?.backgroundColor)
        // One item only: the adapter holds floorData itself.
        val adapter = VBaseAdapter<HomeAllResponseVO>(activity, 31).apply {
            setLayoutId(R.layout.layout_home_day_coupon)
            setLayoutHelper(helper)
            setHolderCreater(object : VBaseAdapter.IHolderCreater<HomeAllResponseVO> {
                override fun createHolder(context: Context, itemView: View): DayCouponHolder {
                    return DayCouponHolder(context, itemView)
                }
            })
            addItem(floorData)
        }
        // Kept as a field so asyncLoad can refresh this exact adapter after the data arrives.
        couponCard = adapter
        attachListener(couponCard)
        cards.add(couponCard)
    }

    override fun asyncLoad() {
        // The load state is raised to 1 before the request and set back to 0 in catchBlock, so
        // a failed load leaves it as it was.
        this.floorLoadState = 1
        activity.lifecycleScope.safeLaunch {
            tryBlock{
                val data = getDayCoupon()
                // The adapter's single item is this same floorData instance. Replacing obj in
                // place and notifying position 0 is therefore enough to rebind the card with the
                // new data.
                floorData.obj = data
                couponCard.notifyItemChanged(0)
            }
            catchBlock(true) {
                this@DayCouponFloor.floorLoadState = 0
            }
        }
    }

    companion object{
        /**
         * Being in the companion object, it can be called without a floor instance. A null
         * response from queryCycleBenefits throws NullPointerException at the !! operator.
         */
        suspend fun getDayCoupon(): CycleCouponDTO? {
            val dataCoupon = ApiServiceProvider.instance.getService(CouponService::class.java).queryCycleBenefits(2)!!.requireSuccessData()
            return dataCoupon
        }
    }

}
