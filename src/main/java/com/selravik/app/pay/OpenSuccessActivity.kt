/*
 * Screen shown after a membership is opened. It reads bonus items and an order number from the
 * launching intent, inflates one reward view per item into flowBonus, and decides whether the bind
 * button is shown. It also pages recommended products from OpenSuccessVM into a two-column
 * staggered list; the load-more listener and the data observer share pageIndex and isLastPage. A
 * common dialog for "OPEN_MEMBER_SUCCESS" is queried on start, and the back arrow, the done button
 * and system back all post OpenMemberSuccessEvent before the screen closes.
 */
package com.selravik.app.pay

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.gyf.immersionbar.ImmersionBar
import com.selravik.app.R
import com.selravik.app.comm.util.CommonDialogHelper
import com.selravik.app.comm.vm.CommonDialogModel
import com.selravik.app.event.member.OpenMemberSuccessEvent
import com.selravik.app.pay.dto.BonusItem
import com.selravik.app.pay.viewmodel.OpenSuccessVM
import com.selravik.app.user.adapter.StaggeredProductAdapter
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.biz.PicUrlParse
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.ui.BaseAppActivity
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ToastUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_open_success.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Opened through ARouter by this path. The caller supplies the "bonusItems" parcelable list and
 * the "orderNo" string that initData reads.
 */
@Route(path = "/pages/member/success")
class OpenSuccessActivity : BaseAppActivity() {

    private val openSuccessVM: OpenSuccessVM by viewModels()
    private val commonDialogModel: CommonDialogModel by viewModels()
    /**
     * Index of the next page to request. The observer increments it after each page arrives, and
     * onRefresh resets it to 0. A value of 0 when data arrives means replace the list rather than
     * append to it.
     */
    private var pageIndex = 0
    private var productAdapter: StaggeredProductAdapter? = null
    /**
     * Copied from the last flag of each response. Once it is true, load-more shows a toast and
     * stops without sending a request.
     */
    private var isLastPage = false
    private var bonusItems: ArrayList<BonusItem>? = null
    private var orderNo: String? = null

    /**
     * Both exit buttons post the event before finish(), so subscribers hear about the success
     * whichever way the user leaves.
     */
    override fun initListener() {
        iv_open_success_back.setOnClickListener {
            postOpenMemberSuccessEvent()
            finish()
        }
        tv_open_success_done.clickWithTrigger {
            postOpenMemberSuccessEvent()
            finish()
        }
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .titleBarMarginTop(tool_bar)
            .init()

        refresh_recommend.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 0
                openSuccessVM.loadRecommendData(pageIndex)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (isLastPage) {
                    ToastUtils.showBottomToast(applicationContext, "到底了")
                    // Ends the load-more at once (delay 0) as successful and flags that there is
                    // no more data, so the footer stops offering further loads.
                    refreshLayout.finishLoadMore(0, true, true)
                } else {
                    openSuccessVM.loadRecommendData(pageIndex)
                }
            }
        })
        // Pull-to-refresh is disabled, so only load-more uses the listener. The first page is
        // requested from initData.
        refresh_recommend.setEnableRefresh(false)
        productAdapter = StaggeredProductAdapter()
        // Two vertical columns. The item decoration below relies on spanIndex being 0 or 1.
        val layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        rv_recommend.layoutManager = layoutManager
        rv_recommend.adapter = productAdapter
        // Outer margin between each column and the screen edge.
        val line1StartPadding = DpUtil.dp2px(this@OpenSuccessActivity, 15f)
        // Inset on each side of the gap between the columns. Used as the left column's right inset
        // and the right column's left inset, so both columns get the same width on any screen.
        val line2StartPadding = DpUtil.dp2px(this@OpenSuccessActivity, 5f) / 2
        // Vertical gap below every item.
        val spanItemPadding =
            DpUtil.dp2px(this@OpenSuccessActivity, 5f)
        rv_recommend?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val lp =
                    view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                outRect.bottom = spanItemPadding
                // spanIndex 0 is the left column. For example, if 5dp is 10px, each side of the
                // middle gap gets 5px, making a 10px gap, while the outer edges get the full 15dp.
                if (lp.spanIndex == 0) {
                    outRect.left = line1StartPadding
                    outRect.right = line2StartPadding
                } else {
                    outRect.left = line2StartPadding
                    outRect.right = line1StartPadding
                }
            }
        })
        // Both apply blocks write into the same JSONObject, so the adapter gets page and module
        // fields together in one object.
        productAdapter!!.extraData = (
            JSONObject().apply {
                put("pageName_var", "开通成功页")
                put("pageType_var", "开通成功页")
            }.apply {
                put("module_var", "为你推荐")
                put("moduleTitle_var", "为你推荐")
            }
        )
    }

    override fun initData() {

        // If the list is null or empty, both the reward area and the bind button are hidden.
        bonusItems = intent.getParcelableArrayListExtra("bonusItems")
        orderNo = intent.getStringExtra("orderNo")
        if (bonusItems.isNullOrEmpty()) {
            flowBonus.visibility = View.GONE
            btnBind.visibility = View.GONE
        } else {
            flowBonus.visibility = View.VISIBLE
            bonusItems?.let { bts ->
                for (bt in bts) {
                    // attachToRoot is false so the view can be added below with its own margin
                    // params.
                    val layoutView =
                        LayoutInflater.from(this)
                            .inflate(R.layout.item_open_success_reward, flowBonus, false)
                    val iv = layoutView.findViewById<ImageView>(R.id.ivReward)

                    HGImageLoaderManager.load(
                        ImageLoaderOptions.Builder(
                            iv,
                            bt.imgUrl ?: ""
                        ).setDimension(6).build()
                    )

                    val tv = layoutView.findViewById<TextView>(R.id.tvReward)
                    tv.text = bt.name
                    // Width is derived from the image size parsed out of imgUrl, scaled against
                    // 80dp, so rewards keep their proportions.
                    val reward = PicUrlParse.parseImageSize(bt.imgUrl)
                    val width = PicUrlParse.scaleByRatio(reward, DpUtil.dp2px(this, 80f), ViewGroup.LayoutParams.WRAP_CONTENT)
                    iv.layoutParams.width = width
                    iv.requestLayout()

                    val marginParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    // 10dp top and right margins space the reward views apart inside the flow
                    // layout.
                    marginParams.setMargins(
                        0,
                        DpUtil.dp2px(applicationContext, 10f),
                        DpUtil.dp2px(applicationContext, 10f),
                        0
                    )

                    flowBonus.addView(layoutView, marginParams)
                }
            }

            //存在状态不为NO_ACTION的奖励时显示绑定按钮
            if ((bonusItems?.filter { bt ->
                    bt.status != "NO_ACTION"
                }?.size ?: 0) >= 1) {
                btnBind.visibility = View.VISIBLE
                // A tap opens the order detail only when orderNo was passed. Without it the tap
                // does nothing.
                btnBind.clickWithTrigger {
                    if (orderNo != null) {
                        ARouter.getInstance().build("/pages/order/detail")
                            .withString("orderNo", orderNo).navigation(this)
                    }
                }
            } else {
                btnBind.visibility = View.GONE
            }
        }


        // Page 0 replaces the adapter data and ends refresh. Later pages are appended and end
        // load-more. Example: the first response sets pageIndex to 1, and the next load-more
        // requests page 1 and then sets it to 2. The observer is registered before the first load
        // so that response is not missed.
        openSuccessVM.recommendData.observe(this) {
            it?.let {
                if (pageIndex == 0) {
                    productAdapter?.setNewData(it.data)
                    refresh_recommend.finishRefresh()
                } else {
                    productAdapter?.addData(it.data)
                    refresh_recommend.finishLoadMore()
                }
                isLastPage = it.last
                pageIndex++
            }
        }
        // Initial request, with pageIndex still 0.
        openSuccessVM.loadRecommendData(pageIndex)


        commonDialogModel.commonDialogDto.observe(this) {
            val userManager = BaseApplication.getInstance().applicationComponent.getUserManager()
            // Builds the id from the user's tokenUid, falling back to "0" when there is none.
            // Every user without a uid therefore shares one dialog id.
            val dialogId = userManager.tokenUid?.let {
                "$it-OPEN_MEMBER_SUCCESS"
            } ?: run {
                "0-OPEN_MEMBER_SUCCESS"
            }
            CommonDialogHelper.showDialogIfNeeded(this, dialogId, it, supportFragmentManager)
        }
        // Sent after the observer above is registered, so the returned dto reaches
        // showDialogIfNeeded.
        commonDialogModel.queryCommonDialog("OPEN_MEMBER_SUCCESS")
    }

    private fun postOpenMemberSuccessEvent() {
        EventBus.getDefault().post(OpenMemberSuccessEvent())
    }

    /**
     * System back posts the same event as the two buttons before the default back handling runs.
     */
    override fun onBackPressed() {
        postOpenMemberSuccessEvent()
        super.onBackPressed()
    }

    /**
     * Returns false; the status bar is set up directly in initView instead, with dark font and a
     * top margin on tool_bar.
     */
    override fun shouldUseImmersionBar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_open_success
    }
}
