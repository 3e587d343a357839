/*
 * Shows up to three promotional SKUs in a horizontal list and opens the member rights page when
 * one is tapped. initData reads the promoType argument set by newInstance, builds both network
 * services and attaches the adapter. initView hangs the click handler on that adapter, and
 * initListener starts two independent requests: one fills rightsList, the other fills the adapter.
 * initListener reads promoType and both services with !!, so initData has to have run first. The
 * click handler reads rightsList when the tap happens, so a tap before the rights response arrives
 * takes the empty-list branch.
 */
package com.selravik.home

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGPageResultTransformer
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.IoMainTransformer
import com.selravik.home.adapter.HomeHgMonthAdapter
import com.selravik.member.api.MemberShipService
import com.selravik.member.dto.response.MemberShipRightsResponseDTO
import com.selravik.vip.api.PromoService
import com.selravik.vip.dto.YearPackResponseDTO

class HomeMemberFragment : BaseFragment() {
    var promoService: PromoService? = null
    var memberShipService: MemberShipService? = null
    /**
     * Set only from the fragment arguments and stays null until initData runs.
     */
    var promoType: Int? = null
    var adapter: HomeHgMonthAdapter? = null
    /**
     * Null until the rights request succeeds; the click handler treats null and empty the same
     * way.
     */
    var rightsList :List<MemberShipRightsResponseDTO>?=null
    companion object {
        /**
         * The promo type is stored in the arguments bundle under the same key that initData reads,
         * so it is available again when the fragment is recreated from its arguments.
         */
        fun newInstance(promoType: Int): HomeMemberFragment {
            val fragment = HomeMemberFragment()
            val bundle = Bundle()
            bundle.putInt("promoType", promoType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_memeber
    }

    override fun initData(savedInstanceState: Bundle?) {
        // arguments!! throws if the fragment was created without any arguments; getInt returns 0
        // when the key is missing.
        promoType = arguments!!.getInt("promoType")
        promoService = BaseApplication.getInstance().applicationComponent.provideNetworkService(PromoService::class.java) as PromoService
        memberShipService = BaseApplication.getInstance().applicationComponent.provideNetworkService(MemberShipService::class.java) as MemberShipService

        requireView().findViewById<RecyclerView>(R.id.homeMemberRv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val marginRight = DpUtil.dpToPx(context, 5f)
        // Every item except layout position 0 gets a 5dp left offset, so the spacing falls between
        // items and not before the first one.
        requireView().findViewById<RecyclerView>(R.id.homeMemberRv).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.left = marginRight
                }
            }

        })
        adapter= HomeHgMonthAdapter()
        requireView().findViewById<RecyclerView>(R.id.homeMemberRv).adapter=adapter

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        // adapter?.let attaches the listener only if initData has already created the adapter;
        // otherwise taps do nothing.
        adapter?.let {
            // item click: opens the member rights page
            it.itemClickWithTrigger { adapter: HomeHgMonthAdapter, view: View, position: Int ->
                val ctr =  ARouter.getInstance().build("/pages/vip/right")

                val list= rightsList
                if (list != null && list.isNotEmpty()) {
                    try {
                        if(promoType==1)
                        {
                            // With promoType 1 the target is the first right whose rightsType is
                            // 2. firstOrNull gives null when nothing matches, and indexOf(null)
                            // then yields -1, which is passed on as rightIndex.
                            val rightIndex=
                                list.indexOf(list.firstOrNull{ it.rightsType == 2})
                            ctr.withInt("rightIndex",rightIndex).withString("memberTypeStyle","0")

                        }else{
                            // Any other promoType targets rightsType 3 in the same way; for
                            // example, rights typed [1, 3, 3] give rightIndex 1.
                            val rightIndex=
                                list.indexOf(list.firstOrNull{ it.rightsType == 3})
                            ctr.withInt("rightIndex",rightIndex).withString("memberTypeStyle","0")
                        }

                    } catch (e: Exception) {
                        System.out.print(e.message)
                    }
                }else{
                    // Without rights data only an empty memberTypeStyle is sent, with no
                    // rightIndex.
                    ctr.withString("memberTypeStyle","")
                }
                // Navigation happens in every branch, including after a caught exception.
                ctr.navigation(context)
            }
        }
    }

    override fun initListener() {
        // Both requests start independently and neither waits for the other; this one only stores
        // rightsList for later taps.
        memberShipService!!.getMembershipRights("1.23.6")
            .compose(HGPageResultTransformer())
            .compose(IoMainTransformer())
            .compose(lifecycleTransformer())
            .subscribe(
                object : HGDefaultObserver<HGPageBaseDTO<MemberShipRightsResponseDTO>>() {
                    override fun onSuccess(t: HGPageBaseDTO<MemberShipRightsResponseDTO>) {
                        rightsList=t.data
                    }
                })

    // The second query argument is null for promoType 1 and 0 for any other type.
    promoService!!.queryPromoSku(promoType!!,if(promoType==1)null else 0, null, null, null, null)
            .compose(HGPageResultTransformer())
            .compose(IoMainTransformer())
            .compose(lifecycleTransformer())
            .subscribe(
                object : HGDefaultObserver<HGPageBaseDTO<YearPackResponseDTO>>() {
                    override fun onSuccess(t: HGPageBaseDTO<YearPackResponseDTO>) {
                        // Only the first three SKUs are shown; for example, five results display
                        // items 0 to 2.
                        if (t.data.size > 3) {
                            adapter?.setNewData(t.data.take(3))
                        } else {
                            adapter?.setNewData(t.data)
                        }

                    }
                })
    }
}
