/*
 * Shows the current user's family members and lets them invite a new member or change an existing
 * member's identity, and also shows a config-driven banner and a family gift-pack product promo.
 * initView builds the adapters and the two chooser holders that initListener wires up and that
 * later callbacks use through non-null assertions. loadData starts the banner config, user
 * refresh, invite count, member list and identity list requests side by side. A successful member
 * load sets memberCount and then runs the gift-pack query, which decides whether the promo shows
 * and may open the packet page once. An EventBus message reloads the members.
 */
package com.selravik.app.family

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.extensions.setVisible
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.sp.api.SPApp
import com.selravik.app.comm.vm.ConfigVM
import com.selravik.app.event.family.FamilyUpdateIdentifyMessage
import com.selravik.app.family.adapter.FamilyListAdapter
import com.selravik.user.ui.api.FamilyService
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO
import com.selravik.app.family.dto.response.IdentifyResponseDTO
import com.selravik.app.family.holder.GenderChooseViewHolder
import com.selravik.app.family.holder.IdentityChooseViewHolder
import com.selravik.common.SpuDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserInterface
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.config.ApiServiceProvider
import com.selravik.config.MineInvite
import com.selravik.coroutines.*
import com.selravik.extensions.*
import com.selravik.home.viewmodel.HomeVM
import com.selravik.member.adapter.FamilyGiftAdapter
import com.selravik.user.ui.api.dto.GiftPackResponseDTO
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.activity_family.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ARouter opens this screen through this path string.
 */
@Route(path = "/pages/family-member/family-member")
class FamilyActivity : CommonTitleAppActivity(), View.OnClickListener {

    /**
     * Resolved in initView and used for the user-info refresh and the sex update.
     */
    private var userInterface: UserInterface? = null

    private var familyListAdapter: FamilyListAdapter? = null

    /**
     * Created in initView and shown in "update" mode for an existing member or "invitation" mode
     * for a new one; loadIdentity and userUpdate give it its identity list.
     */
    private var identityChooseHolder: IdentityChooseViewHolder? = null

    /**
     * Shown only when the logged-in user's sex is unknown, because an invitation needs a known sex
     * first.
     */
    private var genderChooseHolder: GenderChooseViewHolder? = null

    private var userManager: UserManager? = null

    /**
     * Size of the last non-empty member list; getGiftPackNet reads it, so it must be set before
     * that query runs.
     */
    private var memberCount = 0

    /**
     * Set only by getGiftPackNet when a pack matching tokenCode exists; it is passed to the packet
     * page and highlights the gift adapter.
     */
    private var canGetGift = false

    private val homeVM: HomeVM by viewModels()

    private var familyService = ApiServiceProvider.getService(FamilyService::class.java)

    private val configVM by viewModels<ConfigVM>()

    private var familyGiftAdapter = FamilyGiftAdapter()

    /**
     * groupId, searchKey and tokenCode are fixed arguments for the promo product query, and
     * tokenCode also picks the family pack out of the gift-pack list.
     */
    private val groupId = "99"

    private val searchKey = ""

    private val tokenCode = "FAMILY_TOKEN"

    override fun getLayoutId(): Int {
        return R.layout.activity_family
    }

    /**
     * Every listener here dereferences holders and adapters with !!, so initView must have run
     * first.
     */
    override fun initListener() {

        addFamily.setOnClickListener(this)

        // Both gender choices go to userUpdate with the chosen value, so the two listeners behave
        // the same.
        genderChooseHolder!!.setOnManClickListener(object : GenderChooseViewHolder.OnManClickListener {
            override fun onSelected(i: Int) {
                userUpdate(i)
            }

        })
        genderChooseHolder!!.setOnWomanClickListener(object : GenderChooseViewHolder.OnWomanClickListener {
            override fun onSelected(i: Int) {
                userUpdate(i)
            }

        })

        // A child click on a member row reopens the identity chooser in update mode with that
        // member's id.
        familyListAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder>?, view: View?, position: Int) {

                // The cast assumes the adapter holds only FamilyMemberInfoResponseDTO items.
                val posFamilyMemberInfoResponseDTO = adapter!!.data[position] as FamilyMemberInfoResponseDTO

                // The user's own row cannot be edited here, so the click is ignored.
                if (posFamilyMemberInfoResponseDTO.myself) {
                    return
                }

                identityChooseHolder!!.show("update", posFamilyMemberInfoResponseDTO.memberId.toString())

            }
        })

        //领取礼包
        familyGiftLook.clickWithTrigger {
            // canGetGift is read at click time, so it reflects the latest getGiftPackNet result,
            // or false if that query has not finished.
            ARouter.getInstance().build("/pages/family-packet/family-packet")
                .withBoolean("canGetGift", canGetGift).navigation()
        }

        //商品列表点击
        familyGiftAdapter.itemClickWithTrigger { adapter, _, position ->
            (adapter.data[position] as SpuDTO).apply {
                // Each promo product opens its detail page by SPU and SKU id.
                ActivityLauncher.openProductDetail(
                    this@FamilyActivity, spuId,
                    skuId
                )
            }
        }

    }

    override fun initView() {
        // Registration here is paired with unregistering in onDestroy, so message delivery is
        // limited to this screen's lifetime.
        EventBus.getDefault().register(this)
        titleView.setTitle("家庭成员")
        userInterface = BaseApplication.getInstance().applicationComponent.resolveService(
            UserInterface::class.java)
        userManager = BaseApplication.getInstance().applicationComponent.userManager
        familyList.layoutManager = LinearLayoutManager(this)
        familyListAdapter = FamilyListAdapter()
        familyList.adapter = familyListAdapter
        genderChooseHolder = GenderChooseViewHolder(this)
        identityChooseHolder = IdentityChooseViewHolder(this, bindToLifecycle(),bindToLifecycle())
        familyGiftRv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        familyGiftRv.adapter = familyGiftAdapter
    }

    /**
     * Non-members get a buy-membership dialog and stop there; members with unknown sex pick a
     * gender first, and userUpdate then continues to the invitation; all other members go straight
     * to the invitation chooser.
     */
    override fun onClick(v: View?) {

        if (v!!.id == R.id.addFamily) {

            if (!userManager!!.isMember) {

                DialogManager.showConfirmOneDialog(
                    this, "您当前尚未开通会员", "开通会员邀请可获得奖励", "去开通", BuyMemberClickListener
                )
                return
            }

            if (userManager!!.user.sex == User.SEX_UNKNOWN) {
                genderChooseHolder!!.show()
            } else {
                identityChooseHolder!!.show("invitation", null)
            }

        }

    }

    /**
     * Holds no state, so one shared object can serve every dialog.
     */
    private object BuyMemberClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/pages/buy-family-member/buy-family-member").navigation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Only the "success" value reloads the member list; any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: FamilyUpdateIdentifyMessage) {
        when (message.updateIdentify) {
            "success" -> loadFamilyMembers()
            else -> {
            }
        }
    }


    override fun loadData() {

        configVM.getConfig("FAMILY_MEMBER_BANNER")

        // An empty config list or an empty first value returns early and leaves the banner's
        // visibility unchanged.
        configVM.itemListResponseDTO.observe(this, Observer {

            if (it.isNullOrEmpty()) {
                return@Observer
            }

            if (it[0].value.isNullOrEmpty()) {
                return@Observer
            }

            familyBanner.setVisible(true)

            try {
                // The anonymous TypeToken subclass keeps the generic List<MineInvite> type so Gson
                // can parse the JSON array.
                val type = object : TypeToken<List<MineInvite>>() {

                }.type
                val result = Gson().fromJson<List<MineInvite>>(it[0].value, type)
                val listInvite: List<MineInvite> = result
                val listImg: MutableList<String> = java.util.ArrayList<String>()

                for (m in listInvite) {
                    // A null image URL becomes an empty string so that listImg stays index-aligned
                    // with listInvite, which the click handler relies on.
                    listImg.add(m.imgUrl?.run {this}?: kotlin.run { "" })
                }

                familyBanner.run {
                    setImages(listImg).setImageLoader(object : ImageLoader() {
                        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                            Glide.with(context).load(path).into(imageView)
                        }

                        override fun createImageView(context: Context?): ImageView {
                            val imageView = super.createImageView(context)
                            return imageView
                        }

                    }).start()

                    this.setOnBannerListener(object : OnBannerListener {
                        override fun OnBannerClick(position: Int) {
                            // The banner position indexes listInvite directly, and a null router
                            // is parsed as an empty Uri.
                            val path: String? = listInvite[position].router
                            BizRouterUtil.navigate(this@FamilyActivity, Uri.parse(path ?: ""), null)
                        }
                    })
                }

            } catch (e: Exception) {
                // Any failure while parsing or setting up the banner hides it.
                familyBanner.setVisible(false)
                e.printStackTrace()
            }


        })


        refreshUser()

        lifecycleScope.safeLaunch {

            onTry {

                val inviteCount = familyService.getInviteCount().requireSuccessData()

                // For example, an inviteCount of 2 shows the tag and the text "邀请1位家人可获得2周会员" in
                // the theme color, while a null or 0 count shows the plain "添加家人" label in grey.
                if (inviteCount!=null && inviteCount>0) {
                    familyAddTag.setVisible(true)
                    familyAddDes.text = "邀请1位家人可获得${inviteCount}周会员"
                    familyAddDes.setTextColor(
                        ContextCompat.getColor(this@FamilyActivity,R.color.theme_color)
                    )
                }else {
                    familyAddDes.text = "添加家人"
                    familyAddTag.setVisible(false)
                    familyAddDes.setTextColor(
                        ContextCompat.getColor(this@FamilyActivity,R.color.color_333333)
                    )
                }

            }

            // On error the label goes back to the same default as a zero count.
            onError(true) {
                familyAddDes.text = "添加家人"
                familyAddTag.setVisible(false)
                familyAddDes.setTextColor(
                    ContextCompat.getColor(this@FamilyActivity,R.color.color_333333)
                )
            }

        }

        // These requests start alongside the ones above, so their responses can arrive in any
        // order.
        loadFamilyMembers()
        loadIdentity()

    }


    fun loadFamilyMembers() {

        familyService.getFamilyMembers()
            .compose(HGResultHelper.handlePageResult()).compose(RxSchedulersHelper.applySchedulers()).compose(
                bindToLifecycle()
            )
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<FamilyMemberInfoResponseDTO>>() {
                override fun onSuccess(model : HGPageBaseDTO<FamilyMemberInfoResponseDTO>) {

                    // An empty or null list returns early and keeps the previous rows, memberCount
                    // and button state, and it skips the gift-pack query.
                    if (model.data.isNullOrEmpty()) {
                        return
                    }

                    familyListAdapter!!.setNewData(model.data)
                    memberCount = model.data.size

                    // Only the master sees the add button, and only while there are fewer than 4
                    // members: 3 members show it, 4 hide it.
                    if (userManager!!.user.master) {
                        if (model.data.size >= 4) {
                            addFamily.visibility = View.GONE
                        } else {
                            addFamily.visibility = View.VISIBLE
                        }
                    } else {

                        addFamily.visibility = View.GONE
                    }

                    // Called after memberCount is updated, so the gift-pack rules see the fresh
                    // count.
                    getGiftPackNet()

                }
            })

    }


    private fun getGiftPackNet() {

        lifecycleScope.safeLaunch {

            onTry{

                // Requests page 0 with 30 rows for this token code; requireSuccessPage guards the
                // page before its data is read.
                val giftPackPage = familyService.queryTokenRights(0L, 30L, tokenCode)
                giftPackPage.requireSuccessPage()
                val giftPacks: List<GiftPackResponseDTO> = giftPackPage.data

                // the promo stays shown unless one of the checks below turns it off
                var flag = true

                // Users flagged isMemberVersion1 and non-master users never see the promo. For a
                // master, a pack matching tokenCode sets canGetGift and shows the promo only if
                // its state is 2. Packs with no match show the promo only while memberCount is
                // below 4. An empty pack list leaves flag true and canGetGift unchanged.
                if (!userManager!!.isMemberVersion1) {
                    if (userManager!!.user.master) {
                        if (!giftPacks.isNullOrEmpty()) {
                            val familyPackDTO: GiftPackResponseDTO? = giftPacks.firstOrNull { tokenCode == it.tokenCode }
                            if (familyPackDTO != null) {
                                canGetGift = true
                                val status = familyPackDTO.state
                                // For example, state 2 gives flag true and the promo is shown; any
                                // other state hides it.
                                flag = 2L == status
                            } else {
                                flag = memberCount < 4
                                canGetGift = false
                            }
                        }
                    }else {
                        flag = false
                    }
                }else {
                    flag = false
                }
                if (flag) {
                    // The product page is fetched, and the observer shows the promo with its items
                    // only if the returned page has data; otherwise the promo is hidden.
                    homeVM.getSpuPage(groupId, searchKey, tokenCode, 0L, 10L)
                    homeVM.spuDTO.observe(this@FamilyActivity, Observer {
                        if (!it?.data.isNullOrEmpty()) {
                            familyPromo.setVisible(true)
                            familyGiftAdapter.setNewData(it!!.data)
                        }else {
                            familyPromo.setVisible(false)
                        }
                    })
                }else {
                    familyPromo.setVisible(false)
                }
                if (flag) {
                    // Highlighting is refreshed only when the promo is shown; otherwise the
                    // adapter keeps its previous value.
                    familyGiftAdapter.highlighted = canGetGift
                }
                // This runs whatever flag turned out to be, so the one-time redirect is checked on
                // every gift-pack load.
                handleGiftPacks(giftPacks)


            }


        }

    }


    @SuppressLint("CheckResult")
    private fun loadIdentity() {

        familyService.getIdentify().compose(HGResultHelper.handlePageResult()).compose(
            RxSchedulersHelper.applySchedulers()
        ).compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<IdentifyResponseDTO>>() {
                override fun onSuccess(model : HGPageBaseDTO<IdentifyResponseDTO>) {
                    // Stores the identity list in the chooser, ready for a later update or
                    // invitation.
                    identityChooseHolder!!.setIdentifyData(model)
                }
            })

    }

    /**
     * saveUser in doOnNext sits upstream of onSuccess, so userManager already holds the fresh user
     * when onSuccess runs and when later checks read sex or master.
     */
    private fun refreshUser() {

        userInterface!!.userInfo
            .compose(HGResultHelper.handleHGResult<User>())
            .doOnNext {
                userManager!!.saveUser(it)
            }
            .compose(RxSchedulersHelper.applySchedulers<User>())
            .compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<User>() {
                override fun onSuccess(model : User) {
                    // Identities are reloaded only once sex is known; because loadData also calls
                    // loadIdentity, they can load twice.
                    if (model.sex != User.SEX_UNKNOWN) {
                        loadIdentity()
                    }
                }
            })

    }

    /**
     * Opens the family packet page automatically, once per install-level flag, for a master who is
     * not isMemberVersion1 and has no pack matching tokenCode.
     */
    private fun handleGiftPacks(list: List<GiftPackResponseDTO>) {
        val isVip: Boolean = BaseApplication.getInstance().applicationComponent.userManager.isMemberVersion1
        var flag = false
        // An empty list or no entry with a matching tokenCode both count as having no pack yet.
        if (list.isNullOrEmpty() || null == list.firstOrNull { tokenCode == it.tokenCode }) {
            flag = true
        }
        if (userManager!!.user.master && !isVip && flag && SPApp(this).isFirstGoInFamilyMember()) {
            BizRouterUtil.navigate(this, "/pages/family-packet/family-packet", null)
            // Clearing the stored flag right after navigating stops the redirect from happening
            // again.
            SPApp(this).setFirstGoInFamilyMember(false)
        }
    }

    private fun userUpdate(sex: Int) {

        // Runs after the user picks a gender in the gender chooser.
        userInterface!!.updateSex(sex)
            .compose(HGResultHelper.handleResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<Any>() {
                override fun onSuccess(obj : Any) {
                    genderChooseHolder!!.dismiss()
                    // Refreshing the user stores the new sex, so the next add click skips the
                    // gender chooser.
                    refreshUser()

                    // Identities are fetched again and the invitation chooser opens on success,
                    // which carries on the add-member flow the user started.
                    familyService.getIdentify().compose(HGResultHelper.handlePageResult()).compose(
                        RxSchedulersHelper.applySchedulers()
                    ).compose(bindToLifecycle())
                        .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<IdentifyResponseDTO>>() {
                            override fun onSuccess(model : HGPageBaseDTO<IdentifyResponseDTO>) {
                                identityChooseHolder!!.setIdentifyData(model)
                                identityChooseHolder!!.show("invitation",null)
                            }
                        })

                }
            })
    }


}
