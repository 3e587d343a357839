/*
 * Hosts the floor page fragment for a page id taken from the launching intent and lets the user
 * share that page. initView reads the "pageId", "gio" and "utm" extras. It reuses or creates the
 * fragment tagged "home_floor" and places it in the container. loadData observes the view model's
 * title and share-info pair; share data both reveals the title-bar share icon and enables its
 * click handler. A tap opens a cached dialog for logged-in users or routes to login, and the
 * chosen item fetches an invite code, then either copies a link or passes an image to
 * shareToWeChat.
 */
package com.selravik.home

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.text.CommonUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.growingio.android.sdk.autoburry.VdsAgent
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.ShareDialog
import com.selravik.app.comm.sp.SPApi
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.Constants
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.share.WXShare
import com.selravik.commonlib.utils.ClipboardManagerUtil
import com.selravik.commonlib.utils.ImageUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.home.dto.response.ShareInfoResponseDTO
import com.selravik.home.viewmodel.FloorActivityVM
import com.selravik.member.api.InviteService
import com.selravik.member.dto.response.InviteResponseDTO

@Route(path = "/pages/floor")
class HomeSecondActivity : CommonTitleAppActivity() {
    /**
     * Created on the first share tap and reused afterwards, so its gift flag and item callback are
     * set only once.
     */
    private var shareDialog: ShareDialog? = null
    /**
     * Assigned only from the observed pair in loadData; while it is null, taps on the share icon
     * do nothing.
     */
    private var shareInfo: ShareInfoResponseDTO? = null
    private var floorFragment: FloorFragment? = null

    /**
     * The default is overwritten in initView by the "pageId" extra, which is null when the extra
     * is absent.
     */
    private var pageId: String? = "2"

    private val mViewModel by viewModels<FloorActivityVM>()

    override fun getLayoutId(): Int {
        return R.layout.activity_home_second
    }

    override fun initListener() {
        commonTitleView.setRightIvListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                VdsAgent.onClick(this, view)
                if (shareInfo != null) {
                    val component = BaseApplication.getInstance().applicationComponent
                    if (component.userManager.isLogin()) {
                        if (shareDialog == null) {
                            shareDialog = ShareDialog()
                            shareDialog?.setShowGift(true)
                            shareDialog?.setItemClickCallback { onShareItemClick(it) }
                        }
                        shareDialog?.show(supportFragmentManager, "share")
                    } else {
                        CommonUtils.navigateToRoute("/user/login")
                    }
                }
            }
        })
    }

    override fun initView() {
        pageId = intent.getStringExtra("pageId")
        val stringExtra = intent.getStringExtra("gio")
        val app = SPApi.app()
        app.setUtm(intent.getStringExtra("utm"))
        // Looking up the tag first reuses a fragment the manager restored after recreation instead
        // of stacking a second one; the cast relies on only FloorFragment being stored under this
        // tag.
        floorFragment = (supportFragmentManager.findFragmentByTag("home_floor")
            ?: FloorFragment.newInstance(pageId, "内页", pageId.toString())) as FloorFragment
        floorFragment?.pendingPageId = stringExtra
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = floorFragment!!
        // The replace call is evaluated inside the argument list, so the analytics hook receives
        // its result; nothing is applied until the commit below.
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.floor_container, fragment,
            transaction.replace(R.id.floor_container, fragment, "home_floor"))
        // Allowing state loss lets the commit proceed even if the activity state has already been
        // saved.
        transaction.commitAllowingStateLoss()
    }

    override fun loadData() {
        // The pair carries an optional title first and optional share info second; a null pair
        // leaves the title bar untouched.
        mViewModel.shareInfo.observe(this, Observer { pair ->
            if (pair != null) {
                pair.first?.let { commonTitleView.setTitle(it) }
                // Without share info the share icon is hidden.
                if (pair.second == null) {
                    commonTitleView.rightIv.visibility = View.GONE
                } else {
                    commonTitleView.setRightImg(R.drawable.ic_icon_share)
                    shareInfo = pair.second
                    commonTitleView.rightIv.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Yields the invitation code, null when the returned data object is null, and an empty string
     * on any exception, so the built links then end in "&vipInvCode=" with no value.
     */
    private suspend fun getInviteCode(): String? {
        return try {
            val service = ApiServiceProvider.getService(InviteService::class.java)
            val inviteResponseDTO = service.createShareInvitation().requireSuccessData()
            inviteResponseDTO?.invitationCode
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * For example, pos 2 copies url plus "&vipInvCode=" plus the code, shows a toast and returns
     * before any image work; pos 0 and 1 continue to the image step with that share type.
     */
    private fun onShareItemClick(pos: Int) {
        lifecycleScope.safeLaunch {
            onTry {
                // Built once and used both for the copied link and for the web page share.
                val url = Constants.H5_HOST + "/pages/floor?pageId=" + pageId
                val inviteCode = getInviteCode()
                // 0 and 1 share through WeChat, any other item copies the link
                var shareType = 0
                when (pos) {
                    0 -> shareType = 0
                    1 -> shareType = 1
                    else -> {
                        ClipboardManagerUtil.copyToClipboard(url + "&vipInvCode=" + inviteCode, this@HomeSecondActivity)
                        ToastUtils.showCenterToast(this@HomeSecondActivity, "链接已复制")
                        return@onTry
                    }
                }
                // With an image address the share happens later in Glide's callbacks; without one
                // the launcher icon is decoded and shared at once.
                if (shareInfo?.img != null) {
                    try {
                        Glide.with(this@HomeSecondActivity).asBitmap().load(shareInfo?.img)
                            .into(object : CustomTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    // The copy is a separate mutable ARGB_8888 bitmap, so the
                                    // share does not hold on to the bitmap Glide manages.
                                    shareToWeChat(url, inviteCode, resource.copy(Bitmap.Config.ARGB_8888, true),
                                        shareInfo?.title, shareInfo?.desc, shareType)
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    // A failed load still shares, with a null bitmap that
                                    // shareToWeChat replaces with its fallback icon.
                                    shareToWeChat(url, inviteCode, null, shareInfo?.title, shareInfo?.desc, shareType)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    } catch (e: Exception) {
                        // Only errors thrown while starting the request land here; load failures
                        // arrive through onLoadFailed instead.
                        ToastUtils.showCenterToast(this@HomeSecondActivity, "分享失败")
                    }
                } else {
                    val bitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().resources, R.mipmap.ic_launcher)
                    shareToWeChat(url, inviteCode, bitmap, shareInfo?.title, shareInfo?.desc, shareType)
                }
            }
            onError(true) { }
        }
    }

    /**
     * Type 0 shares a mini program path and type 1 a web page URL, each with the invite code; any
     * other type returns without sharing. A null bitmap falls back to minipg_icon, and the
     * thumbnail size argument differs, 32 for the web page and 128 for the mini program.
     */
    private fun shareToWeChat(url: String?, inviteCode: String?, bitmap: Bitmap?, title: String?, desc: String?, type: Int) {
        var shareBitmap = bitmap
        if (shareBitmap == null) {
            shareBitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().resources, R.drawable.minipg_icon)
        }
        try {
            if (type != 0) {
                if (type == 1) {
                    WXShare.shareWebpage(url + "&vipInvCode=" + inviteCode, title, desc, ImageUtils.bitmapToBytes(shareBitmap, 32, true), type)
                    return
                }
                return
            }
            // The mini program receives a path relative to its own pages, not the H5 host URL.
            WXShare.shareMiniProgram("/pages/floor?pageId=" + pageId + "&vipInvCode=" + inviteCode, title, desc, ImageUtils.bitmapToBytes(shareBitmap, 128, true))
        } catch (e: Exception) {
            // Share errors are logged with a stack trace and surfaced as a toast rather than
            // propagated.
            HGLog.errorWithStack("HomeSecond", "error:", e)
            ToastUtils.showCenterToast(this, "分享失败")
        }
    }
}
