/*
 * Shows the home flash-sale floor: a start-hour label, an hours/minutes/seconds countdown to the
 * promo end, and a grid of at most four items, all filled from one request made in loadData. The
 * needRefresh flag links these parts. It starts true, the request clears it, and onRecycle or a
 * FloorRefreshEvent set it again so that the next onBindData fetches anew. The holder registers
 * with EventBus on bind, unregisters on recycle, and keeps at most one CountDownTimer, cancelling
 * the old one before starting another or on recycle. A tap anywhere, including on the item grid,
 * sends tracking and opens the limit-buy page for the last loaded promo.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.event.main.FloorRefreshEvent
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.utils.DateUtil
import com.selravik.gio.GIOHelper
import com.selravik.home.adapter.HomeSecKillAdapter
import com.selravik.home.api.HomeService
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO
import com.selravik.seckill.dto.SecKillResponseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.RxSchedulersHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Home floor for the flash sale. Its content comes from its own request, not from the bound item,
 * and a new request is made only after a FloorRefreshEvent or a recycle.
 */
class SecKillHolder(context: Context, view: View) : VBaseHolder<Any>(context, view) {
    private var adapter: HomeSecKillAdapter? = null
    /**
     * The only running countdown, or null when none has started or after recycle.
     */
    private var countDownTimer: CountDownTimer? = null
    private var homeService: HomeService
    private var needRefresh: Boolean = false
    /**
     * Holds the last successful response. The click handler reads its id, so before the first
     * response a tap only tracks.
     */
    var seckillPromo: SecKillResponseDTO? = null
    var secKillRoot: FrameLayout

    private var limitedTimeDescImage: ImageView
    private var secKillTime: TextView
    var countdownHour: TextView
    var countdownMinute: TextView
    var countdownSecond: TextView
    private var spikeRv: RecyclerView

    init {
        secKillRoot = view.findViewById(R.id.secKillRoot)
        limitedTimeDescImage = view.findViewById(R.id.limitedTimeDescIv)
        secKillTime = view.findViewById(R.id.secKillTime)
        view.findViewById<LinearLayout>(R.id.countTime)

        countdownHour = view.findViewById(R.id.countdownHour)
        countdownMinute = view.findViewById(R.id.countdownMinute)
        countdownSecond = view.findViewById(R.id.countdownSecond)

        spikeRv = view.findViewById<RecyclerView>(R.id.spikeRv)

        homeService = BaseApplication.getInstance().applicationComponent.retrofit()
            .create(HomeService::class.java)

        // True so that the first bind fetches. Later binds keep what is shown until onMainRefresh
        // or onRecycle sets it again.
        needRefresh = true
        // Loaded once here, since this image does not depend on the response.
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(limitedTimeDescImage, R.drawable.icon_all_net).setDimension(
                4
            )
                .setPlaceholder(R.drawable.placeholder).build()
        )
        adapter = HomeSecKillAdapter()
        spikeRv.layoutManager = GridLayoutManager(mContext, 4)
        spikeRv.adapter = adapter
        // 整个秒杀区域的点击：上报埋点后跳转限时购页面
        secKillRoot.clickWithTrigger {
            // itemView 上以资源 id 保存的埋点数据
            val tag = itemView.getTag(2131297145)
            // Tracking runs only when the view holds a JSONObject tag, and each click overwrites
            // its position fields with 0.
            if (tag is JSONObject) {
                tag.put("position_var", 0.toString())
                tag.put("positionName_var", "0")
                GIOHelper.track("moduleClick", tag)
            }
            // Without a loaded promo there is no id to pass, so the tap does not navigate.
            if (seckillPromo != null) {
                ARouter.getInstance().build("/pages/limit-buy/limit-buy")
                    .withString("promoid", seckillPromo?.id.toString()).navigation(mContext)
            }
        }
        // Hands every touch on the grid to the root view's own handler and returns its result.
        // When that result is true the grid does not process the touch, so a tap on an item counts
        // as a tap on the whole floor.
        spikeRv.setOnTouchListener { v, ev ->
            secKillRoot.onTouchEvent(ev)
        }
    }

    override fun onRecycle() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Cancelling stops onTick from writing into views that may next be bound again.
        countDownTimer?.cancel()
        countDownTimer = null
        // The next bind fetches again and starts a new countdown.
        needRefresh = true
    }

    override fun onBindData(position: Int, data: Any) {
        // The cast throws for any other type, and no field of the item is read.
        data as HomeAllResponseVO
        loadData()
    }

    fun loadData() {
        // EventBus throws when a subscriber registers twice, and binds repeat for the same holder,
        // hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The flag is cleared before the request is sent, so binds that arrive while it is in
        // flight do not send a second one. If no success arrives, the flag stays false until the
        // next event or recycle.
        if (needRefresh) {
            needRefresh = false
            homeService.getSecKillPromo().compose(HGResultHelper.handleHGResult()).compose(RxSchedulersHelper.applySchedulers())
                .subscribe(object : HGDefaultObserver<SecKillResponseDTO>() {
                    override fun onSuccess(t: SecKillResponseDTO) {
                        seckillPromo = t
                        secKillTime?.let {
                            // The label is the start hour in 24-hour form followed by a fixed
                            // suffix; a begin time of 20:00 gives "20" plus the suffix.
                            it.text = DateUtil.formatByPattern(
                                "HH",
                                t.beginDate
                            ) + "点场"
                            // Remaining time runs from this device's current clock to endDate,
                            // both in milliseconds. A null endDate throws here, before the timer
                            // and the list are touched.
                            val endTime = t.endDate!! - System.currentTimeMillis()
                            // Cancelled first so that a timer from an earlier response cannot keep
                            // writing the digits alongside the new one.
                            countDownTimer?.let { timer ->
                                timer.cancel()
                                countDownTimer = null
                            }
                            // Ticks once per second until endDate.
                            countDownTimer = object : CountDownTimer(endTime, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    val daySeconds = 1000 * 60 * 60 * 24
                                    // leaveFinished is the part below one whole day, and hours,
                                    // minutes and seconds are taken off it in turn. The hour text
                                    // uses the full remaining time, so days fold into it:
                                    // 90,061,000 ms gives leaveFinished 3,661,000, hours 1,
                                    // hourText "25", minutes 1 and seconds 1, shown as 25:01:01.
                                    var leaveFinished =
                                        millisUntilFinished - millisUntilFinished / daySeconds * daySeconds
                                    //小时
                                    val hourseSeconds = 1000 * 60 * 60
                                    val hours = leaveFinished / hourseSeconds
                                    var hourText = (millisUntilFinished / (1000 * 60 * 60)).toString()

                                    leaveFinished -= hours * hourseSeconds
                                    //分
                                    val minuteSeconds = 1000 * 60
                                    val minutes = leaveFinished / minuteSeconds
                                    var minuteText = minutes.toString()

                                    leaveFinished -= minutes * minuteSeconds
                                    //秒
                                    val seconds = leaveFinished / 1000
                                    var secondText = seconds.toString()
                                    // Each part is padded to two digits, and hours of 100 or more
                                    // stay three digits wide.
                                    if (hourText.toInt() < 10) hourText = "0$hourText"
                                    if (minutes < 10) minuteText = "0$minuteText"
                                    if (seconds < 10) secondText = "0$secondText"
                                    countdownHour?.let {
                                        countdownHour.text = hourText
                                        countdownMinute.text = minuteText
                                        countdownSecond.text = secondText
                                    }
                                }

                                override fun onFinish() {
                                }
                            }
                            countDownTimer?.start()

                            // The grid has four spans, so only the first four items are passed on
                            // and longer lists are cut.
                            val list = if (t.seckillSkuAggrs.size > 4) {
                                t.seckillSkuAggrs.take(4)
                            } else {
                                t.seckillSkuAggrs
                            }
                            adapter?.setNewData(list)
                        }
                    }
                })
        }
    }

    /**
     * Delivered on the main thread. It only marks the data stale, and the request waits for the
     * next onBindData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainRefresh(mainRefresh: FloorRefreshEvent) {
        needRefresh = true
    }
}
