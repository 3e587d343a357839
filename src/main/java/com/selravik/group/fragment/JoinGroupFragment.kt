/*
 * Shows one group-buy deal and lets the user share it, join it or open related products. initView
 * registers for EventBus messages, observes the LiveData of GroupDetailVM and CommonDialogModel,
 * and then requests the detail, the first promo page and the ad. The detail observer caches the
 * response in pinTuanDetail, re-requests the group rules and redraws the header for the group's
 * state and the user's identity. The header is inflated in initData and attached to the promo list
 * adapter, and every observer and onStop write into it. onStop pauses the header countdown and
 * onStart restarts it from the time that is left.
 */
package com.selravik.group.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import app.text.CommonUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bun.miitmdid.core.JLibrary
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.createExtrasDelegate
import com.selravik.extensions.itemClickWithTrigger
import com.google.gson.Gson
import com.selravik.app.R
import com.selravik.app.comm.SkuInfoFragment
import com.selravik.app.comm.util.CommonDialogHelper
import com.selravik.app.comm.vm.CommonDialogModel
import com.selravik.app.event.member.OpenMemberSuccessEvent
import com.selravik.app.event.wx.WXShareMessage
import com.selravik.app.settlement.dto.request.SkuListBean
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.share.WXShare
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.commonlib.view.TextViewUtils
import com.selravik.dialog.PromoRuleDialog
import com.selravik.extensions.applyDrawable
import com.selravik.extensions.isEmptyOrNull
import com.selravik.group.adapter.GroupListAdapter
import com.selravik.group.adapter.GroupParticipantAdapter
import com.selravik.group.dialog.InviteSuccessDialog
import com.selravik.group.dialog.MissDialog
import com.selravik.group.dto.GroupPromoResponseDTO
import com.selravik.group.dto.GroupRecord
import com.selravik.group.dto.PinTuanDetailDTO
import com.selravik.group.viewmodel.GroupDetailVM
import com.selravik.group.vo.GroupRuleVO
import com.selravik.home.dto.response.ItemListResponseDTO
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO
import kotlinx.android.synthetic.main.fragment_join_group.*
import kotlinx.android.synthetic.main.layout_header_join_group.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JoinGroupFragment : BaseFragment() {
    /**
     * Reads the "groupId" argument that newInstance writes. It feeds every detail request, the
     * share path and the settlement route.
     */
    private var groupId: String by createExtrasDelegate("groupId", "")
    private val detailVM by viewModels<GroupDetailVM>()
    private val commonDialogModel by viewModels<CommonDialogModel>()
    private var promoRuleDialog: PromoRuleDialog? = null
    /**
     * Set the first time updateCountDown finds the group has ended, and never cleared in this
     * class. An expired group therefore triggers at most one detail refresh per fragment instance.
     */
    private var detailRequested = false
    /**
     * True only after onStop cancelled a visible countdown. onStart uses it to decide whether to
     * restart the countdown from the remaining time.
     */
    private var countDownPaused = false

    override fun getLayoutId() = R.layout.fragment_join_group

    companion object {
        /**
         * Puts groupId under the same "groupId" key that the groupId property reads.
         */
        fun newInstance(groupId: String): JoinGroupFragment {
            val f = JoinGroupFragment()
            val args = Bundle()
            args.putString("groupId", groupId)
            f.arguments = args
            return f
        }
    }

    private var participantAdapter: GroupParticipantAdapter? = null
    /**
     * Latest detail from detailResponse, or null until the first response arrives. The countdown,
     * share, join and group-list paths all read it.
     */
    private var pinTuanDetail: PinTuanDetailDTO? = null
    private var inviteSuccessDialog: InviteSuccessDialog? = null


    /**
     * Set in initData. Any observer or onStop that runs before that would hit an uninitialised
     * lateinit.
     */
    lateinit var headerView: View

    /**
     * Remaining time is groupEndDate minus now. For example, an end of 5000 ms after now gives
     * 5000, and the countdown is restarted with that. A missing detail or end date counts as 0,
     * which is already past, so a detail refresh is requested instead.
     */
    private fun updateCountDown() {
        val endDate = pinTuanDetail?.groupEndDate ?: 0L
        val leftMilliSecond = endDate - System.currentTimeMillis()
        if (leftMilliSecond <= 0) {
            if (!detailRequested) {
                detailRequested = true
                detailVM.getGroupBuyDetail(groupId)
            }
        } else {
            // Cancel first so that a restart does not leave the previous timer running alongside
            // the new one.
            headerView.countDownGroup.cancelCountDown()
            headerView.countDownGroup.startCountDown(leftMilliSecond)
        }
    }

    override fun onDestroy() {
        // Pairs with the register call in initView so this fragment stops receiving share and
        // membership events.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: WXShareMessage) {
        // Code 0 is the success case. The dialog is created once and shown again on each later
        // successful share, and its callback shares the group once more.
        if (message.code == 0) {// 成功
            if (inviteSuccessDialog == null) {
                inviteSuccessDialog = InviteSuccessDialog()
                inviteSuccessDialog?.inviteCallback = { shareGroupToWeChat() }
            }
            inviteSuccessDialog?.show(childFragmentManager, "invite_success")
        }
    }

    override fun onStart() {
        super.onStart()
        //countdown
        if (countDownPaused && pinTuanDetail != null) {
            updateCountDown()
        }
        countDownPaused = false
    }

    override fun onStop() {
        super.onStop()
        // States 2 and 3 hide llCountDown, so a finished group records no pause and is not
        // restarted in onStart.
        if (headerView.llCountDown.visibility == View.VISIBLE) {
            headerView.countDownGroup.cancelCountDown()
            countDownPaused = true
        }
    }

    //观察到开通会员成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenSuccessEvent(event: OpenMemberSuccessEvent) {
        // Reloads the detail after a membership purchase. The observer then redraws the header and
        // re-filters the rules with the new response.
        detailVM.getGroupBuyDetail(groupId)
    }

    private var groupListAdapter: GroupListAdapter? = null

    private fun showPromoRule() {
        // Does nothing until the rules observer has parsed a rule.
        detailVM.promoRule ?: return
        // The dialog is built and filled once, so a promoRule set later does not reach a dialog
        // that already exists.
        if (promoRuleDialog == null) {
            promoRuleDialog = PromoRuleDialog()
            promoRuleDialog?.setData(arrayListOf(detailVM.promoRule!!))
        }
        promoRuleDialog?.show(childFragmentManager, "promo_rule")
    }

    private fun shareGroupToWeChat() {
        // Sharing needs a loaded detail. Without one the call returns and no share happens.
        detailVM.detailResponse.value ?: return
        val it = detailVM.detailResponse.value
        // Mini-program path that carries this groupId. The message text combines the formatted
        // promo price with the product name.
        val url = "/pages/groupBuyDetail/groupBuyDetail?groupId=$groupId"
        val content = "我${MoneyUtil.formatAmount(it?.promoPrice)}元包邮拼了${it?.spuName}"
        WXShare.shareWithImageUrl(
            JLibrary.context, url, content, it?.spuName,
            it?.imgUrl, R.drawable.minipg_icon, null
        )
    }

    private fun openGroupList() {
        // Types 3, 4 and 5 are the ones the header marks with the member-only icon. For these, a
        // logged-out user gets MissDialog instead of the group list, and every other type goes
        // straight to the list.
        if (pinTuanDetail?.groupBuyType in arrayOf(3, 4, 5)) {
            if (BaseApplication.getInstance().applicationComponent.userManager.isLogin) {
                CommonUtils.navigateToRoute("/pages/group-list/group-list")
            } else {
                val dialog = MissDialog()
                dialog.configure(
                    R.drawable.ic_diamond,
                    getString(R.string.group_member_only),
                    getString(R.string.join_group_member_only_hint),
                    "开通会员",
                    true,
                    false
                )
                dialog.show(childFragmentManager, "miss")
            }
        } else {
            CommonUtils.navigateToRoute("/pages/group-list/group-list")
        }
    }

    private fun joinChooseSku() {
        // Only an explicit true opens the SKU sheet. A null detail or null flag falls through to
        // the explanation dialog.
        if (pinTuanDetail?.canJoinGroup == true) {
            val skuInfoFragment = SkuInfoFragment()
            skuInfoFragment.setGroupInfo(pinTuanDetail!!.spuId, groupId)
            // A null selection is ignored. Quantities above 1 are refused with a toast, so
            // settlement only ever receives a quantity of 1.
            skuInfoFragment.setGroupBuyAction { bean: ProductDetailResponseDTO.SpuBean.SkuListBean?, count: Int ->
                if (bean != null) {
                    if (count > 1) {
                        ToastUtils.showToast(requireContext(), "每次只能购买一件")
                    } else {
                        // The sheet is dismissed before navigating so it does not stay open over
                        // the settlement screen.
                        skuInfoFragment.dismissAllowingStateLoss()
                        navigateToSettlement(bean, count)
                    }
                }
            }
            skuInfoFragment.show(childFragmentManager, "join_group")
        } else {
            var title: String? = null
            var hint: String? = null
            var buttonText: String? = null
            var icon = -1
            var memberOnly = false
            // Picks the dialog content for unJoinCode. Only code 2 sets memberOnly to true. Any
            // other code, including null, shows the dialog with icon -1 and null texts.
            when (pinTuanDetail?.unJoinCode) {
                1 -> {
                    title = getString(R.string.group_new_only)
                    buttonText = "知道了"
                    icon = R.drawable.ic_crying
                }
                2 -> {
                    title = getString(R.string.group_member_only)
                    hint = getString(R.string.join_group_member_only_hint)
                    buttonText = "开通会员"
                    icon = R.drawable.ic_diamond
                    memberOnly = true
                }
                3 -> {
                    title = getString(R.string.group_new_member_only)
                    hint = getString(R.string.group_new_member_only_hint)
                    buttonText = "知道了"
                    icon = R.drawable.ic_crying
                }
            }
            val dialog = MissDialog()
            dialog.configure(icon, title, hint, buttonText, memberOnly, false)
            dialog.show(childFragmentManager, "miss")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The promo list is the outer RecyclerView. The group header rides on it as a header view,
        // so the header scrolls away with the list.
        rvJoinGroup.layoutManager = LinearLayoutManager(activity)
        groupListAdapter = GroupListAdapter()
        rvJoinGroup.adapter = groupListAdapter

        headerView =
            LayoutInflater.from(activity).inflate(
                R.layout.layout_header_join_group, rvJoinGroup,
                false
            )

        groupListAdapter?.addHeaderView(headerView)

        participantAdapter = GroupParticipantAdapter()
        // The participant row scrolls horizontally inside the header.
        headerView.run {
            participantRv.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            val spaceSize = DpUtil.dp2px(activity, 13f)
            participantRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Position 0 always gets no left gap, and every item gets a bottom gap of
                    // spaceSize pixels.
                    val itemPosition = parent.getChildAdapterPosition(view)
                    outRect.left = if (itemPosition % spaceSize == 0) 0 else spaceSize
                    outRect.bottom = spaceSize
                }
            })
            participantRv.adapter = participantAdapter
        }
    }

    override fun initListener() {
        // Once listResponse has reported the last page, further pulls only show a toast and finish
        // the load-more. Otherwise the next page number, advanced by the listResponse observer, is
        // requested.
        refreshJoinGroup.setOnLoadMoreListener {
            if (lastPage) {
                ToastUtils.showToast(requireContext(), "到底了")
                it.finishLoadMore(0, true, true)
            } else {
                detailVM.loadPromoPage(page)
            }
        }
        groupListAdapter?.let {
            it.itemClickWithTrigger { adapter: GroupListAdapter, _: View, position: Int ->
                val promoResponseDTO = adapter.data[position] as GroupPromoResponseDTO
                if (promoResponseDTO.skuId == null) {
                    ActivityLauncher.openProductDetail(requireContext(), promoResponseDTO.spuId)
                } else {
                    ActivityLauncher.openProductDetail(
                        activity,
                        promoResponseDTO.spuId,
                        promoResponseDTO.skuId!!
                    )
                }
            }
        }
    }

    override fun initView() {
        // Registration happens here and is undone in onDestroy. Share and membership events are
        // only delivered between those two calls.
        EventBus.getDefault().register(this)
        // Each detail response, including a refresh after expiry or a membership purchase, redraws
        // the whole header and reloads the rules.
        detailVM.detailResponse.observe(this, Observer {
            if (it == null) return@Observer
            // Rules are requested again on every detail, so their filter always uses the current
            // groupBuyType.
            detailVM.loadGroupRules()
            pinTuanDetail = it
            HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(headerView.groupProductIv, pinTuanDetail?.imgUrl ?: "")
                    .setDimension(4)
                    .setPlaceholder(R.drawable.placeholder)
                    .build()
            )
            // Types 2 and 4 prefix the title with one tag and type 5 with another. Every other
            // type shows the plain product name.
            when (pinTuanDetail?.groupBuyType) {
                2, 4 -> {
                    headerView.groupProductTitle?.text = TextViewUtils
                        .createTagSpan(
                            requireContext(),
                            "新人团",
                            10,
                            R.drawable.tag_self_new_help_bg,
                            R.color.theme_color,
                            true
                        ).append(pinTuanDetail?.spuName ?: "")
                }
                5 -> {
                    headerView.groupProductTitle?.text = TextViewUtils
                        .createTagSpan(
                            requireContext(),
                            "新会员团",
                            10,
                            R.drawable.tag_self_new_help_bg,
                            R.color.theme_color,
                            true
                        ).append(pinTuanDetail?.spuName ?: "")
                }
                else -> {
                    headerView.groupProductTitle.text = pinTuanDetail?.spuName
                }
            }
            headerView.groupPrice.text = MoneyUtil.formatPrice(pinTuanDetail?.promoPrice)

            // Builds the freight label background: a theme-colour stroke 0.5 dp wide with 2 dp
            // corners. The eight radii are an x and y value for each of the four corners.
            val radius = DpUtil.dp2px(requireContext(), 2f)
            val stroke = DpUtil.dp2px(requireContext(), 0.5f)
            val strokeColor = ContextCompat.getColor(requireContext(), R.color.theme_color)
            val defaultDrawable = CommonUtils.createShapeDrawable(0, 0)
            if (stroke >= 0) {
                defaultDrawable.setStroke(stroke, strokeColor)
            }
            defaultDrawable.cornerRadii =
                FloatArray(8) { radius.toFloat() }
            headerView.groupFreight.background = defaultDrawable

            val originPric = MoneyUtil.formatPrice(pinTuanDetail?.price)
            // The strikethrough spans the whole formatted original price.
            val spannablePrice = SpannableString(originPric)
            spannablePrice.setSpan(
                StrikethroughSpan(),
                0,
                spannablePrice.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            headerView.originalPrice.text = spannablePrice
            headerView.groupType.text = "${pinTuanDetail?.groupMemberTotal}人团"
            // Same set of types that openGroupList treats as needing a logged-in user.
            when (pinTuanDetail?.groupBuyType) {
                3, 4, 5 -> {
                    headerView.vipOnlyIv.visibility = View.VISIBLE
                    headerView.vipOnlyIv.setImageResource(R.drawable.icon_only_member)
                }
                else -> {
                    headerView.vipOnlyIv.visibility = View.GONE
                }

            }
            // Tapping the product block opens it by spuId. The click reads the pinTuanDetail that
            // is current at tap time.
            headerView.cl_sku.clickWithTrigger {
                ActivityLauncher.openProductDetail(requireContext(), pinTuanDetail!!.spuId)
            }
            // Only states 1, 2 and 3 are handled. Any other state leaves the header text and
            // button from the previous render.
            when (it.state) {
                1//拼团中
                -> {
                    if (pinTuanDetail != null) {
                        // Identity 1 and 2 both get an invite button that shares the group, and
                        // they differ only in the status text and icon. Anyone else gets the join
                        // flow.
                        when (pinTuanDetail?.identity) {
                            1//我是发起者
                            -> {
                                headerView.tvStatus.text = "等你来参团"
                                headerView.tvStatus.applyDrawable(
                                    -1,
                                    null
                                )
                                headerView.btn_action.text = "邀请好友参团"
                                headerView.btn_action.clickWithTrigger {
                                    shareGroupToWeChat()
                                }
                            }
                            2//我是参团成员
                            -> {
                                headerView.tvStatus.text = "参团成功"
                                val flag = ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.group_success
                                )
                                headerView.tvStatus.applyDrawable(
                                    0,
                                    flag
                                )
                                headerView.btn_action.text = "邀请好友参团"
                                headerView.btn_action.clickWithTrigger {
                                    shareGroupToWeChat()
                                }
                            }
                            //其他用户:参团
                            else -> {
                                headerView.tvStatus.text = "等你来参团"
                                headerView.tvStatus.applyDrawable(
                                    -1,
                                    null
                                )
                                headerView.btn_action.text = "一键参团"
                                headerView.btn_action.clickWithTrigger {
                                    joinChooseSku()
                                }
                            }
                        }
                        // Only a group still in progress starts the countdown.
                        updateCountDown()
                        val totalMember = pinTuanDetail!!.groupMemberTotal
                        // Members still needed equals the total minus those joined. For example, a
                        // total of 3 with quantity 1 gives "再邀请2".
                        val leftMember = totalMember - pinTuanDetail!!.quantity
                        //加入邀请人数
                        val str = SpannableStringBuilder("再邀请$leftMember")
                        // The colour span covers the last character, the number just appended. The
                        // suffix is appended afterwards, so it stays uncoloured.
                        str.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.theme_color
                                )
                            ),
                            str.length - 1,
                            str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        str.append("人，超值商品立马到手")
                        headerView.inviteNumberTv.text = str
                    }
                }
                2//拼团成功
                -> {
                    if (pinTuanDetail != null) {
                        headerView.llCountDown.visibility = View.GONE

                        // In a successful group, identity 1 or 2 is shown as a success. Others are
                        // shown as failed because the group is full.
                        when (pinTuanDetail?.identity) {
                            1, 2 -> {
                                headerView.btn_action.text = "再来一团"
                                val drawable =
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.group_success
                                    )
                                headerView.tvStatus.text = "拼团成功"
                                headerView.tvStatus.applyDrawable(
                                    0,
                                    drawable
                                )
                                headerView.inviteNumberTv.text = "这个团很成功"

                            }
                            else -> {
                                headerView.btn_action.text = "我也开个团"
                                val drawable =
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.group_fail
                                    )

                                headerView.tvStatus.text = "拼团失败"
                                headerView.tvStatus.applyDrawable(
                                    0,
                                    drawable
                                )
                                headerView.inviteNumberTv.text = "团员已满"
                            }
                        }
                        // Every identity in a finished group is routed to the group list, subject
                        // to the login check in openGroupList.
                        headerView.btn_action.clickWithTrigger {
                            openGroupList()
                        }
                    }
                }
                3//拼团失败
                -> {
                    if (pinTuanDetail != null) {
                        headerView.llCountDown.visibility = View.GONE
                        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.group_fail)

                        headerView.tvStatus.text = "拼团失败"
                        headerView.tvStatus.applyDrawable(
                            0,
                            drawable
                        )
                        headerView.inviteNumberTv.text = "这个团没有拼成功"

                        // Only the button text depends on identity here. Status, icon, invite text
                        // and the click action are the same for everyone.
                        when (pinTuanDetail?.identity) {
                            1, 2 -> {
                                headerView.btn_action.text = "再来一团"
                            }
                            else -> {
                                headerView.btn_action.text = "我也开个团"
                            }
                        }
                        headerView.btn_action.clickWithTrigger {
                            openGroupList()
                        }
                    }
                }
            }
            //渲染成员列表
            val datas = mutableListOf<GroupRecord>()
            // Real members come first and are padded with placeholder records up to
            // groupMemberTotal. For example, a total of 5 with 3 records adds 2 GroupRecord(null,
            // 2) entries. When there are more records than the total, the loop adds nothing, and
            // null records leave the list empty.
            val list = it.groupRecords
            if (list != null) {
                datas.addAll(list)
                if (pinTuanDetail != null) {
                    val leftMember = pinTuanDetail!!.groupMemberTotal - list.size
                    for (i in 0 until leftMember) {
                        datas.add(
                            GroupRecord(null, 2)
                        )
                    }
                }
            }

            participantAdapter?.setNewData(datas)

            //参团成功后查询弹窗
            if (pinTuanDetail?.identity == 2) {
                commonDialogModel.queryCommonDialog("JOIN_GROUP_SUCCESS")
            }
        })

        commonDialogModel.commonDialogDto.observe(this, Observer {
            // The dialog key pairs the user's tokenUid with the event name, or "0" when there is
            // no uid. CommonDialogHelper receives this key with the response.
            val userManager = BaseApplication.getInstance().applicationComponent.userManager
            val content = if (userManager.tokenUid == null) {
                "0-JOIN_GROUP_SUCCESS"
            } else {
                "${userManager.tokenUid}-JOIN_GROUP_SUCCESS"
            }
            CommonDialogHelper.showDialogIfNeeded(activity!!,content,it,activity!!.supportFragmentManager)
        })

        detailVM.groupRuleRespose.observe(this, Observer {
            it ?: return@Observer
            if (pinTuanDetail != null) {
                // Maps the group type to the rule code it looks for. Any other type maps to "",
                // which matches only items whose code is empty.
                val code = when (pinTuanDetail!!.groupBuyType) {
                    1 -> "GROUP_TYPE_1"
                    2 -> "GROUP_TYPE_2"
                    3 -> "GROUP_TYPE_3"
                    4 -> "GROUP_TYPE_4"
                    5 -> "GROUP_TYPE_5"
                    else -> ""
                }

                //过滤
                val filterData =
                    mutableListOf<ItemListResponseDTO>()
                it.forEach { item ->
                    if (item.code == code) {
                        filterData.add(item)
                    }
                }

                // Only the first rule whose code matches the group type is used. A parse error is
                // swallowed, leaving detailVM.promoRule and the rules title as they were.
                try {
                    if (!filterData.isEmptyOrNull()) {
                        val groupRuleVO =
                            Gson().fromJson(filterData[0].value, GroupRuleVO::class.java)
                        // The rule's content is what showPromoRule shows.
                        detailVM.promoRule = groupRuleVO.content
                        headerView.tv_group_rules.text = groupRuleVO.title
                    }

                } catch (e: Exception) {
                }
            }
            // The rule link is rebound on every rules response, even when no detail is loaded, and
            // does nothing until a rule has been parsed.
            headerView.ruleDetail.clickWithTrigger {
                showPromoRule()
            }
        })
        // finishLoadMore runs before the null check, so the loading indicator stops even when a
        // page failed to arrive.
        detailVM.listResponse.observe(this, Observer { pageData ->
            refreshJoinGroup.finishLoadMore()
            pageData ?: return@Observer
            groupListAdapter?.addData(pageData.data)
            // lastPage gates the load-more listener. page is only advanced for a delivered page,
            // so a failed page is requested again with the same number.
            lastPage = pageData.last
            page++ // 下次请求的页码
        })
        detailVM.adResponse.observe(this, Observer {
            // Only the first ad is shown. Its router is captured for the click handler.
            if (!it.isEmptyOrNull()){
                val adDto = it[0]
                HGImageLoaderManager.load(
                    ImageLoaderOptions.Builder(iv_ad, adDto.imgUrl ?: "").build()
                )

                iv_ad.clickWithTrigger {
                    BizRouterUtil.navigate(context, adDto.router, null)
                }
            }
        })
        // Initial requests run after all observers are attached. The promo list starts at page 0.
        detailVM.getGroupBuyDetail(groupId)
        detailVM.loadPromoPage(page)
        detailVM.getAd()
    }

    private var page = 0
    private var lastPage = false

    /**
     * Builds a single-SKU settlement request for this group. The SKU's own promo id is used only
     * when its promoType is 7, and otherwise -10001 is sent. The groupId extra ties the order to
     * this group.
     */
    fun navigateToSettlement(it: ProductDetailResponseDTO.SpuBean.SkuListBean, qty: Int) {
        val promotionId = if (it.promo != null && it.promo.promoType == 7) {
            it.promo.promoId
        } else {
            -10001
        }
        val skuList = arrayListOf(
            SkuListBean().apply {
                this.promotionId = promotionId
                skuId = it.skuId
                quantity = qty
            })


        // Opens the settlement route marked as coming from the SKU page, with the SKU list and
        // groupId as extras.
        ARouter.getInstance().build("/settlement/show")
            .withString(
                "fromSettlement",
                "FROM_SKU_PAGE"
            )
            .withParcelableArrayList(
                "skuList",
                skuList
            )
            .withString("groupId", groupId)
            .navigation()
    }
}
