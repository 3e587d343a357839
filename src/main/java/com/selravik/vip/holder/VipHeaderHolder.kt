/*
 * Binds the header of a membership screen to its views. The init block looks up each child view,
 * sets up the horizontal family-member list, builds a savings-calculator dialog, loads ticker
 * texts over the network and wires click handlers. Callers then push state in through
 * updateMemberState, updateFamilyMembers and setBalance, which switch visibility and text between
 * a member layout and a sign-up layout. Both update methods check finalType first and
 * userManager.isMember() second, so member content appears only for finalType 1 with an active
 * membership. One saveMoneyDialog instance is reused, and its data is refreshed before it is
 * shown.
 */
package com.selravik.vip.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import code.app.common.helper.AppHelper

import com.selravik.app.R
import com.selravik.app.comm.view.dialog.SaveMoneyCalculatorDialog
import com.selravik.app.comm.view.dialog.WhatFamilyMemberDialog
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.extensions.clickWithTrigger
import com.selravik.member.api.MemberShipService
import com.selravik.vip.adapter.FamilyVipAdapter

/**
 * The view passed in must contain family_rv, because the recycler view is used without a null
 * check and a missing id throws during construction.
 */
class VipHeaderHolder (
        val context: Context,
        private val view: View,
        private val userManager: UserManager
): View.OnClickListener{
    private var memberShipService:MemberShipService?=null
    private var familyLayout: LinearLayout ? = null
    private var familyAddImage: ImageView ? = null
    private var familyText: TextView ? = null
    private var upgradeButton: TextView ? = null
    private var memberTypeImage: ImageView ? = null
    private var expireText: TextView? = null
    private var lookLayout: LinearLayout? = null
    private var lookTipText: TextView? = null
    private var lookMoneyText: TextView? = null
    private var makeMoneyText: TextView? = null
    private var saveLayout: ConstraintLayout? = null
    private var familyAdapter: FamilyVipAdapter? = null
    private var flipperTexts: List<String>? = null
    /**
     * The owner can read the flipper, but only this class assigns it.
     */
    var flipper: ViewFlipper? = null
        private set
    private var saveMoneyDialog: SaveMoneyCalculatorDialog? = null
    private var balanceText: TextView? = null

    interface OnOpenClick{
        fun onOpen()
    }
    /**
     * The upgrade button calls this callback; while it is unset, tapping the button does nothing.
     */
    private var onOpenClick: OnOpenClick? = null

    fun setOnOpenClick(click: OnOpenClick){
        this.onOpenClick = click
    }

    init {
        memberShipService = AppHelper.createService(BaseApplication.getInstance(), "BaseApplication.getInstance()",
                "BaseApplication.getInstance().applicationComponent", MemberShipService::class.java) as MemberShipService
        //家庭成员
        val familyRecyclerView = view.findViewById<RecyclerView>(R.id.family_rv)
        //跑马灯
        flipper = view.findViewById(R.id.flipperAd)
        //家庭成员布局
        familyLayout = view.findViewById(R.id.family_ll)
        //添加按钮
        familyAddImage = view.findViewById(R.id.image_family_add)
        //什么是家庭成员
        familyText = view.findViewById(R.id.memberHeaderFamily)
        //升级会员按钮
        upgradeButton = view.findViewById(R.id.memberHeaderButton)
        //年/月会员卡
        memberTypeImage = view.findViewById(R.id.memberHeaderType)
        //年/月会员卡到期时间
        expireText = view.findViewById(R.id.memberHeaderTime)
        //为你节省
        lookLayout = view.findViewById(R.id.memberHeaderLook)
        //为你节省标题
        lookTipText = view.findViewById(R.id.memberHeaderLookTip)
        lookMoneyText = view.findViewById(R.id.memberHeaderLookMoney)
        val openLayout = view.findViewById<LinearLayout>(R.id.memberHeaderOpen)
        //账户余额
        balanceText = view.findViewById(R.id.familyAccountBalanceMoney)
        //账户余额赚
        makeMoneyText = view.findViewById(R.id.familyAccountBalanceMakeMoney)
        //开通减钱计算器
        saveLayout = view.findViewById(R.id.saveCl)
        //家庭成员
        familyRecyclerView.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        familyAdapter = FamilyVipAdapter()
        // On ACTION_UP the touch is forwarded as a click on familyLayout, so lifting a finger over
        // the list opens the family page as a tap on the surrounding layout would.
        familyRecyclerView.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                //监听是否松开按钮，通过performClick()快速响应手指抬起操作(用于有点击触发+滑动功能的控件)
                if (event.action == MotionEvent.ACTION_UP) {
                    familyLayout?.performClick()
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // normally.
                return false
            }
        })
        //分割线
        val space = DpUtil.dp2px(context, -10f)
        // Every item except the one at position 0 gets a negative left offset, which pulls it back
        // over its left neighbour so the avatars overlap.
        familyRecyclerView.addItemDecoration(object: RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.left = if (parent.getChildLayoutPosition(view) == 0) {
                    0
                } else {
                    space
                }
            }
        })
        //家庭成员列表设置数据
        familyRecyclerView.adapter = familyAdapter

        // Built once and reused; setData is called before each show so it reflects the current
        // user.
        saveMoneyDialog = SaveMoneyCalculatorDialog(context, 1).builder()

        // A fresh value from 10 to 500 inclusive is drawn for each holder and passed to
        // getPackageLog. The request runs on the IO scheduler and its result is observed on the
        // main thread, because onSuccess changes views.
        val random = (10L..500L).random()
        AppHelper.observeOnMain(AppHelper.subscribeOnIo(memberShipService!!.getPackageLog(random))).subscribe(object : HGDefaultObserver<HGPageBaseDTO<String>>(){
            override fun onSuccess(data: HGPageBaseDTO<String>) {
                flipperTexts = data.data
                // Clearing first keeps a repeated result from stacking a second set of items
                // behind the first.
                flipper?.removeAllViews()
                for (flipperText in flipperTexts!!){
                    // Each string gets its own inflated item. With a null root, the flipper
                    // applies its own layout params when the item is added.
                    val layoutInflater = LayoutInflater.from(context).inflate(R.layout.vip_viewflipper_item, null)
                    val viewflipper_Text = layoutInflater.findViewById<View>(R.id.flipperText) as TextView
                    viewflipper_Text.text = flipperText
                    flipper?.addView(layoutInflater)
                }
                // The come_in and go_out animations play on each flip, and the flip interval is
                // 2000 ms.
                flipper?.setInAnimation(context, R.anim.come_in)
                flipper?.setOutAnimation(context, R.anim.go_out)
                // 设置循环播放动画
                flipper?.setFlipInterval(2000)
                // 启动翻转功能  如果不启动功能  是不会翻转的
                flipper?.startFlipping()
                //自动播放
                flipper?.isAutoStart = true
            }
        })

        familyLayout?.clickWithTrigger {
            AppHelper.openPage("/pages/family-member/family-member")
        }

        familyText?.clickWithTrigger {
            WhatFamilyMemberDialog(context).builder().show()
        }

        // The null check means a missing OnOpenClick is silently ignored.
        upgradeButton?.clickWithTrigger {
            if (onOpenClick != null){
                onOpenClick!!.onOpen()
            }
        }

        // These four views share onClick below, which dispatches on the view id.
        balanceText?.setOnClickListener (this)
        makeMoneyText?.setOnClickListener (this)
        lookLayout?.setOnClickListener (this)
        saveLayout?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    fun updateMemberState(finalType :Int, finalUser: User?){
        // Any finalType other than 1 falls through to the sign-up layout, even for a member. For
        // example, finalType 2 always shows "马上开通".
        if (1 == finalType){
            if (userManager.isMember()){
                flipper?.visibility = View.GONE
                memberTypeImage?.visibility = View.VISIBLE
                lookLayout?.visibility = View.GONE

                // finalUser must be non-null in this branch. memberType is converted to Int and
                // then to a string, so for example 2 is matched as "2". A value outside 1 to 3
                // leaves the button, card image and expiry text as a previous call set them.
                when (finalUser!!.memberType.toInt().toString()){
                    "1" -> {
                        upgradeButton?.visibility = View.GONE
                        memberTypeImage?.setImageResource(R.drawable.icon_year_card)
                        expireText?.text = finalUser.membershipExpire + "到期"
                    }
                    "2" -> {
                        upgradeButton?.visibility = View.VISIBLE
                        upgradeButton?.text = "升级至年卡"
                        memberTypeImage?.setImageResource(R.drawable.icon_season_card)
                        expireText?.text = finalUser.membershipExpire + "到期"
                    }
                    "3" -> {
                        upgradeButton?.visibility = View.VISIBLE
                        upgradeButton?.text = "升级至年卡"
                        memberTypeImage?.setImageResource(R.drawable.icon_month_card)
                        expireText?.text = finalUser.membershipExpire + "到期"
                    }
                }
                // For members the savings figure is always reset to "0".
                lookTipText!!.text = "已为您的家庭节省"
                lookMoneyText!!.text = "0"
            }else{
                // The sign-up state shows the ticker and the projected yearly savings, and hides
                // the card image.
                flipper?.visibility = View.VISIBLE
                lookLayout?.visibility = View.VISIBLE
                lookTipText!!.text = "开通家庭会员卡，预计每年为家庭节省 "
                // The projected amount comes from the application config's yearTotal, formatted by
                // MoneyUtil.
                lookMoneyText!!.text = MoneyUtil.formatAmount(BaseApplication.getInstance().config.yearTotal)
                memberTypeImage?.visibility = View.GONE
                expireText?.text = "一人开卡，全家免费共享所有会员权益"
                upgradeButton?.visibility = View.VISIBLE
                upgradeButton?.text = "马上开通"
            }
        }else{
            flipper?.visibility = View.VISIBLE
            lookLayout?.visibility = View.VISIBLE
            lookTipText!!.text = "开通家庭会员卡，预计每年为家庭节省 "
            lookMoneyText!!.text = MoneyUtil.formatAmount(BaseApplication.getInstance().config.yearTotal)
            memberTypeImage?.visibility = View.GONE
            expireText?.text = "一人开卡，全家免费共享所有会员权益"
            upgradeButton?.visibility = View.VISIBLE
            upgradeButton?.text = "马上开通"
        }
        // This runs on every path, so the dialog always holds the latest user and membership flag.
        saveMoneyDialog?.setData(finalUser, userManager.isMember())
    }

    @SuppressLint("SetTextI18n")
    fun updateFamilyMembers(finalType: Int, list: List<FamilyMemberInfoResponseDTO>?){
        // The same gate as updateMemberState applies: the family row is shown only for finalType 1
        // with an active membership.
        if (1 == finalType){
            if (userManager.isMember()){
                familyLayout!!.visibility = View.VISIBLE
                //填充数据
                familyAdapter!!.setNewData(list)
                val user: User = userManager.user
                // Only a master user may add members, and only while the list has fewer than 4
                // entries. For example, 3 entries show the add icon and 4 hide it. The list must
                // be non-null when the user is master.
                if(user.master!!){
                    if (list!!.size >= 4){
                        familyAddImage?.visibility = View.GONE
                    }else{
                        familyAddImage?.visibility = View.VISIBLE
                    }
                }else{
                    familyAddImage?.visibility = View.GONE
                }
            }else{
                familyLayout!!.visibility = View.GONE
            }
        }else{
            familyLayout!!.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.familyAccountBalanceMakeMoney->{
            }
            R.id.memberHeaderLook ->  //为你节省
            {
                // Members get no dialog from the savings area, while saveCl below opens it for
                // everyone.
                if (userManager.isMember()) {
                    return
                }
                saveMoneyDialog!!.setData(userManager.user, userManager.isMember())
                saveMoneyDialog?.show()
            }
            R.id.familyAccountBalanceMoney->{
                AppHelper.openPage("/pages/family-member/account")
            }
            R.id.saveCl ->
                //开通减钱计算器
            {
                // The data is refreshed right before show, because membership may have changed
                // since the last updateMemberState call.
                saveMoneyDialog!!.setData(userManager.user, userManager.isMember())
                saveMoneyDialog!!.show()
            }
        }
    }

    /**
     * assets is passed to MoneyUtil.formatMoney as a Long, and the formatted string replaces the
     * balance text.
     */
    fun setBalance(assets : Long){
        balanceText?.text = MoneyUtil.formatMoney(assets)
    }
}
