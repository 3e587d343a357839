/*
 * Runs the invite-friends screen. On every resume it logs the user in, then loads the inviter's
 * earnings and invite count and asks the view model for the first invite records. loadData shows
 * or hides the record list as those records arrive and feeds poster settings into the
 * PosterDialog. The header image, rule text and share text and image come from a JSON string in
 * shared preferences. The two invite buttons fetch an invitation code, then either share a
 * mini-program link or show a poster with a generated QR code. initView assigns the service fields
 * that later code dereferences with !!, so it must run before onResume, loadData or any click.
 */
package com.selravik.member

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.selravik.extensions.setVisible
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.config.ApiServiceProvider
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.api.WXCodeSevice
import com.selravik.app.comm.sp.SPApi
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.Optional
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.share.WXShare
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.config.InviteConfigVo
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.ItemListResponseDTO
import com.selravik.member.adapter.InviteRecordAdapter
import com.selravik.member.api.InviteService
import com.selravik.member.dialog.PosterDialog
import com.selravik.member.dto.response.InviteAccountDetailResponseDTO
import com.selravik.member.dto.response.InviteResponseDTO
import com.selravik.member.vm.InviteMemberVM
import org.json.JSONObject

/**
 * 邀请好友
 */
@Route(path = "/pages/vip/invite")
class InviteMemberActivity : CommonTitleAppActivity(), View.OnClickListener {

    companion object {
        private const val TAG = "Invite"
    }

    /**
     * Assigned in initView; loadData uses it to fetch the poster settings.
     */
    var homeService: HomeService? = null

    /**
     * Used only on the poster path of inviteMember, to turn the invitation code into a QR code.
     */
    var wxCodeService: WXCodeSevice? = null

    override fun getLayoutId(): Int = R.layout.activity_invite_member

    /**
     * Created lazily on first access; onResume fills recordData through loadRecords, and loadData
     * observes it.
     */
    private val inviteVm by viewModels<InviteMemberVM>()

    /** 海报生成弹窗 */
    var posterDialog: PosterDialog? = null

    /** 邀请好友记录 */
    val recordAdapter = InviteRecordAdapter()


    //邀请用户赚取金额动图
    var inviteMoneyImage: String? = null

    //邀请用户赚取金额文字
    var inviteMoneyText: String? = null

    /**
     * Supplies the account detail in onResume and the invitation code in inviteMember.
     */
    var inviteService: InviteService? = null

    override fun initView() {
        homeService = ApiServiceProvider.getService(HomeService::class.java)
        wxCodeService = ApiServiceProvider.getService(WXCodeSevice::class.java)
        titleView.setTitle("邀请好友")
        inviteService = ApiServiceProvider.getService(InviteService::class.java)
        findViewById<LinearLayout>(R.id.inviteMemberBtn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.inviteMemberFriendBtn).setOnClickListener(this)

        //邀请好友页配置读取
        val config = SPApi.app().inviteConfigs
        // With no stored config, the header image and rule text keep their layout defaults, and
        // both invite fields stay null until inviteMember replaces them with empty strings.
        if (config != null) {
            val inviteConfigVo = Gson().fromJson(config, InviteConfigVo::class.java)
            if (inviteConfigVo != null) {
                inviteMoneyImage = inviteConfigVo.inviteForMoneyImage
                inviteMoneyText = inviteConfigVo.inviteForMoneyText

                val inviteRule = inviteConfigVo.inviteRule
                val inviteheadImage = inviteConfigVo.inviteHeadImage

                // Each config value replaces the layout content only when present, so a partial
                // config changes only the parts it contains.
                if (inviteheadImage != null) {
                    HGImageLoaderManager.load(
                        ImageLoaderOptions.Builder(
                            findViewById(R.id.inviteHeaderIv),
                            inviteheadImage
                        ).build()
                    )

                }
                if (inviteRule != null) {
                    findViewById<TextView>(R.id.inviteRuleTv).text = inviteRule
                }
            }
        }
        // Created once per activity; the poster callbacks in loadData and the QR flow call it with
        // ?., so they do nothing while it is unset.
        posterDialog = PosterDialog(this, this)

        val inStance = AbstractGrowingIO.getInstance()
        // JSONObject.put can throw, so the page variables are built and sent inside the try; a
        // failure is logged and view setup continues.
        try {
            val eventVar = JSONObject()
            eventVar.put("pageType_pvar", "邀请好友")
            eventVar.put("pageName_pvar", "邀请好友")
            inStance.setPageVariable(this, eventVar)
        } catch (err: java.lang.Exception) {
            HGLog.errorWithStack("GIOHelper", "reportEvent", err)
        }
        findViewById<RecyclerView>(R.id.inviteRecordRv).layoutManager =
            LinearLayoutManager(this)
        // The adapter is attached once; later record loads replace its contents through
        // setNewData.
        findViewById<RecyclerView>(R.id.inviteRecordRv).adapter = recordAdapter
    }

    override fun initListener() {
        findViewById<TextView>(R.id.inviteLook).setOnClickListener {
            ARouter.getInstance().build("/pages/vip/invite-record").navigation()
        }
        // Tapping the result view of a record whose isOpen is false starts the same link share as
        // the main invite button; records that are open ignore the tap.
        recordAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.itemInviteResult -> {
                    if (!recordAdapter.data[position].isOpen) {
                        inviteMember("inviteMember")
                    }
                }
                else -> {
                }
            }
        }

    }

    /**
     * Because this runs on every return to the screen, the totals and records refresh each time,
     * for example after coming back from the invite-record page.
     */
    override fun onResume() {
        super.onResume()
        val accountManager = BaseApplication.getInstance().applicationComponent.userManager()
        accountManager.loginThenFetchUser(object : UserManager.OnLoginCallback {
            override fun onResult(code: Int, user: User?) {
                // Only code 2 loads the data; any other code closes the screen. onError below is
                // empty, so a login error leaves the screen open with stale or default values.
                if (code == 2) {
                    inviteService!!.getInviterAccountDetail().compose(HGResultHelper.handleHGResult())
                        .compose(RxSchedulersHelper.applySchedulers())
                        .compose(lifecycleTransformer())
                        .subscribe(object : HGDefaultObserver<InviteAccountDetailResponseDTO>() {
                            override fun onSuccess(data: InviteAccountDetailResponseDTO) {
                                showAccountDetail(data)
                            }
                        })
                    // Requests page 0 with a size of 5, so only a short preview is shown; the full
                    // list is reached through the inviteLook link.
                    inviteVm.loadRecords(0, 5)
                } else {
                    finish()
                }
            }

            override fun onError(t: Throwable) {

            }
        }, this, lifecycleTransformer())
    }

    private fun showAccountDetail(data: InviteAccountDetailResponseDTO) {
        // invitedAccount is shown through MoneyUtil.formatMoney, while invitedAmount is shown as a plain
        // number.
        findViewById<TextView>(R.id.inviteMoney).text = MoneyUtil.formatMoney(data.invitedAccount)
        findViewById<TextView>(R.id.invitePeople).text = data.invitedAmount.toString()
    }

    /**
     * 分享
     */
    private fun inviteMember(string: String) {
        // Null fields become empty strings, so WXShare always gets non-null text and a non-null
        // image.
        if (inviteMoneyImage == null) inviteMoneyImage = ""
        if (inviteMoneyText == null) inviteMoneyText = ""

        inviteService!!.createShareInvitationObservable().compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(lifecycleTransformer())
            .subscribe(object : HGDefaultObserver<InviteResponseDTO>() {
                override fun onSuccess(data: InviteResponseDTO) {
                    // A null or blank code shows an error toast, and neither the link share nor
                    // the poster path runs.
                    if (!data.invitationCode.isNullOrBlank()) {
                        HGLog.info(TAG, "inviteCode:${data.invitationCode}")
                        // The argument picks the path: "inviteMember" shares a link, while any
                        // other value, such as "inviteMemberTimeline" from the second button,
                        // builds the QR poster.
                        if ("inviteMember".equals(string)) {
                            // The same text is passed as both the title and the description of the
                            // shared card.
                            val path = "/pages/familyvip/familyvip?code=${data.invitationCode}"
                            WXShare.shareWithImageUrl(
                                this@InviteMemberActivity,
                                path,
                                inviteMoneyText,
                                inviteMoneyText,
                                inviteMoneyImage,
                                R.drawable.minipg_icon1,
                                null
                            )
                        } else {
                            //获取到code后，生成微信小程序码
                            val parameter = "code%3d${data.invitationCode}"
                            // %3d is the percent-encoded "=", so the parameter reads
                            // code=<invitationCode> once decoded, matching the query string used
                            // by the link share.
                            wxCodeService!!.createQrCode(
                                "pages/familyvip/familyvip",
                                "false",
                                parameter
                            ).compose(HGResultHelper.handleResult()).compose(RxSchedulersHelper.applySchedulers())
                                .compose(lifecycleTransformer())
                                .subscribe(object : HGDefaultObserver<Optional<Any>>() {
                                    // Defers to the base observer, so the poster dialog is not
                                    // shown when the request fails.
                                    override fun onError(t: Throwable) {
                                        super.onError(t)
                                    }

                                    override fun onSuccess(data: Optional<Any>) {
                                        // The dialog opens even when value is null, in which case
                                        // no QR code is loaded into it.
                                        if (data.value != null) posterDialog?.loadAppletsCode(
                                            data.value.toString()
                                        )
                                        posterDialog?.showDialog()
                                    }
                                })
                        }
                    } else {
                        ToastUtils.showCenterToast(this@InviteMemberActivity, "内部错误，请重试")
                    }

                }
            })
    }


    override fun loadData() {
        // The observer is tied to this activity's lifecycle. A null value or an empty list hides
        // both record views; otherwise both are shown and the adapter's data is replaced.
        inviteVm.recordData.observe(this, Observer {
            if (it == null || it.data.isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.inviteRecordRoot).setVisible(false)
                findViewById<View>(R.id.inviteRecordV).setVisible(false)
            } else {
                findViewById<ConstraintLayout>(R.id.inviteRecordRoot).setVisible(true)
                findViewById<View>(R.id.inviteRecordV).setVisible(true)
                recordAdapter.setNewData(it.data)
            }
        })

        // Fetches the poster settings once per loadData. Items are routed by code to the
        // background or text setter, other codes are ignored, and an empty list leaves the dialog
        // unchanged.
        homeService!!.getItemList("POSTER_SETTING")
            .compose(HGResultHelper.handlePageResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(lifecycleTransformer())
            .subscribe(object : HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {
                override fun onSuccess(data: HGPageBaseDTO<ItemListResponseDTO>) {
                    if (!data.data.isNullOrEmpty()) {
                        for (it in data.data) {
                            when (it.code) {
                                "invitionBackground" -> posterDialog?.loadPosterImage(it)
                                "invitionText" -> posterDialog?.setPosterText(it)
                            }
                        }
                    }
                }
            })
    }

    override fun onClick(view: View?) {

        // view is assumed non-null; ids other than the two buttons fall through with no action.
        when (view!!.id) {

            R.id.inviteMemberBtn -> {
                inviteMember("inviteMember")
            }
            R.id.inviteMemberFriendBtn -> {
                inviteMember("inviteMemberTimeline")
            }
        }
    }
}
