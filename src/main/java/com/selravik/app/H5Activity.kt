/*
 * Shows a web page in a fragment, taking its address from the intent's "url" extra, and can add a
 * share button to the title bar. initView reads the url and an optional numeric "page" query
 * parameter, and appends the stored token when the url starts with Constants.GAME_DDZ. When a page
 * number is found, it fetches share info whose success installs the share button. loadData depends
 * on url already being set by initView: it builds the fragment and registers a process-wide
 * observer that calls page hooks on background and foreground. onDestroy removes that observer.
 */
package com.selravik.app

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.ShareDialog
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.Constants
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.share.WXShare
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.ClipboardManagerUtil
import com.selravik.commonlib.utils.ImageUtils
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.ShareInfoResponseDTO

@Route(path = "/pages/activity/h5")
class H5Activity : CommonTitleAppActivity() {

    lateinit var fragment: H5Fragment
    var url: String? = null
    private val viewModel: H5ViewModel by viewModels()
    private var shareInfo: ShareInfoResponseDTO? = null

    private var shareDialog: ShareDialog? = null
    /**
     * Stays -1, and so skips the share-info request, unless a "page" query parameter parses as an
     * integer.
     */
    var pageIndex = -1

    var lifecycleCheck: LifecycleCheck? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_h5
    }

    /**
     * Registered on ProcessLifecycleOwner, so ON_STOP and ON_START fire when the whole app leaves
     * or returns to the foreground, not when this activity alone does.
     */
    class LifecycleCheck(var fragment: H5Fragment?) : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        private fun onAppBackground() {
            fragment?.evaluateJs("onDeactive()", null)
            HGLog.info("H5", "onDeactive")
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private fun onAppForeground() {
            fragment?.evaluateJs("onActive()", null)
            HGLog.info("H5", "onActive")
        }
    }

    override fun initListener() {
        commonTitleView.setLeftListener(View.OnClickListener {
            onBackPressed()
        })
    }

    override fun initView() {
        try {
            url = intent.getStringExtra("url")
            // Any exception in this block, such as a non-numeric "page", is logged below and skips
            // the remaining steps, including hiding the navigation bar.
            val uri = Uri.parse(url)
            val page = uri.getQueryParameter("page")
            page?.run {
                pageIndex = Integer.parseInt(page)
            }
            url?.apply {
                //拼接斗地主token
                if (startsWith(Constants.GAME_DDZ)) {
                    val userManager: UserManager = BaseApplication.getInstance().applicationComponent.userManager
                    val token = userManager.tokenPersistentCookieJar.token
                    token?.run {
                      url = if(uri.query == null) {
                            this@H5Activity.url + "?token=" + token
                        } else{
                            this@H5Activity.url + "&token=" + token
                        }
                    }

                }
            }

            //隐藏导航栏
            if ("1" == intent.getStringExtra("hideNavigation")) {
                commonTitleView.visibility = View.GONE
            }
        } catch (e: Exception) {
            HGLog.errorWithStack("H5", "parse", e)
        }
        //查询分享
        if (pageIndex != -1) {
            // bindToLifecycle ties the subscription to this activity, so a response that arrives
            // after the activity's lifecycle ends is not delivered.
            ApiServiceProvider.instance.getService(HomeService::class.java)
                .getShareInfo(pageIndex)
                .compose(HGResultHelper.handleHGResult())
                .compose(RxSchedulersHelper.ioMain())
                .compose(bindToLifecycle())
                .subscribe(object : HGDefaultObserver<ShareInfoResponseDTO>() {
                    override fun onSuccess(shareInfoDTO: ShareInfoResponseDTO) {
                        shareInfo = shareInfoDTO
                        commonTitleView.setRightImg(R.drawable.ic_icon_share)
                        commonTitleView.setRightIvListener(View.OnClickListener {
                            // The dialog is built once, on the first tap, and reused after that;
                            // its callback reads shareInfo only at click time.
                            if (shareDialog == null) {
                                shareDialog = ShareDialog()
                                shareDialog?.setItemClickCallback { index ->
                                    shareDialog?.dismiss()
                                    // Index 0 or 1 is passed through unchanged as the share type
                                    // given to shareBitmap.
                                    val shareType = when (index) {
                                        0 -> 0
                                        1 -> 1
                                        else -> {
                                            // Any index other than 0 or 1 copies the url as given, without the token.
                                            ClipboardManagerUtil.copyToClipboard(intent.getStringExtra("url"), this@H5Activity)
                                            ToastUtils.showCenterToast(this@H5Activity, "链接已复制")
                                            return@setItemClickCallback
                                        }
                                    }
                                    shareInfo?.run {
                                        // Whether the image is missing or fails to load, the
                                        // launcher icon is used instead, so sharing goes ahead
                                        // with some bitmap in every case.
                                        shareInfo?.img?.let {
                                            Glide.with(this@H5Activity).asBitmap().load(shareInfo?.img)
                                                .into(object : CustomTarget<Bitmap>() {

                                                    override fun onLoadCleared(placeholder: Drawable?) {
                                                    }

                                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                                        val bitmap =
                                                            BitmapFactory.decodeResource(BaseApplication.getInstance().resources, R.mipmap.ic_launcher)
                                                        shareBitmap(bitmap, shareType)
                                                    }

                                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                        // Shares an RGB_565 mutable copy rather than the
                                                        // bitmap instance that Glide delivered.
                                                        val bitmap = resource.copy(Bitmap.Config.RGB_565, true)
                                                        shareBitmap(bitmap, shareType)
                                                    }
                                                })
                                        } ?: run {
                                            val bitmap =
                                                BitmapFactory.decodeResource(BaseApplication.getInstance().resources, R.mipmap.ic_launcher)
                                            shareBitmap(bitmap, shareType)
                                        }
                                    }
                                }
                            }
                            shareDialog?.show(supportFragmentManager, "share")
                        })
                    }
                })
        }
    }

    override fun onDestroy() {
        // ProcessLifecycleOwner outlives this activity, so without this removal the observer would
        // keep the fragment reachable and keep calling it after the activity is destroyed.
        lifecycleCheck?.run {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        }
        super.onDestroy()
    }

    override fun loadData() {
        // The title bar follows viewModel.titleValue, so whatever posts a new title there updates
        // the bar while the activity is active.
        viewModel.titleValue.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                commonTitleView.setTitle(t)
            }
        })
        // A null url, for example when the extra is absent, is passed on as an empty string.
        fragment = H5Fragment.newInstance(url ?: "")
        supportFragmentManager.beginTransaction().replace(R.id.act_web_container, fragment).commit()
        //通知页面前后台切换
        lifecycleCheck = LifecycleCheck(fragment)
        lifecycleCheck?.run {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }

    }

    private fun shareBitmap(bitmap: Bitmap, shareType: Int) {
        // The page shared is the intent's original "url" extra, without any appended token. The
        // title falls back to "开心果" when share info has none, and the description may be null.
        val compress = ImageUtils.compressBitmap(bitmap, 32, true)
        WXShare.shareWebpage(intent.getStringExtra("url"), shareInfo?.title ?: "开心果", shareInfo?.desc
            , compress, shareType)
    }
}
