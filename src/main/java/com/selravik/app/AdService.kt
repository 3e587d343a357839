/*
 * Fetches the current splash-ad settings, downloads the matching image into app storage and
 * records it in the application's aCache under ADDATA. onCreate puts the service in the foreground
 * on Android O and later, resolves HomeService and measures the screen. onHandleIntent then
 * requests the AD_AND item list. handleAdItems picks the image that suits the screen's
 * height-to-width ratio and streams it to ad.png. When the download completes, it stores an AdVO
 * as JSON, with a lifetime taken from invalidateTime. An empty or null list deletes the cached
 * entry instead.
 */
package com.selravik.app

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.app.NotificationCompat
import app.text.CommonUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.config.ConfigInterface
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGPageResultTransformer
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.StreamUtils
import com.selravik.commonlib.utils.StringUtils
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.ItemListResponseDTO
import com.selravik.home.vo.AdVO
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.ResourceSubscriber
import okhttp3.ResponseBody
import org.reactivestreams.Publisher
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import kotlin.math.abs

class AdService : IntentService("ad") {

    private var homeService: HomeService? = null
    private val tag: String = "AdService"
    /**
     * 手机屏幕宽度
     */
    private var screenWidth: Int = 0
    /**
     * 手机屏幕高度
     */
    private var screenHeight: Int = 0

    /**
     * 屏幕高宽比
     */
    private var aspectRatio: Float = 0.toFloat()

    /**
     * Holds the item-list request so that onDestroy can dispose of it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Key shared by the delete and put calls on aCache; both the empty-list path and the expiry
     * path remove this entry.
     */
    private val cacheKey = "ADDATA"

    override fun onCreate() {
        super.onCreate()
        // The channel and the notification both use id 2, and startForeground runs only on API 26
        // and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("2", "App Service",
                NotificationManager.IMPORTANCE_DEFAULT)
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            val builder = NotificationCompat.Builder(this, "2")
            startForeground(2, builder.build())// 开始前台服务
        }
        // onHandleIntent relies on homeService being set here and dereferences it with !!.
        homeService = CommonUtils.resolveService(
            BaseApplication.getInstance(),
            "BaseApplication.getInstance()", "BaseApplication.getInstance().applicationComponent",
            HomeService::class.java
        ) as HomeService
        val dm = resources.displayMetrics
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
        // Height divided by width, so a 1080x2340 portrait screen gives about 2.17; handleAdItems
        // uses this value to choose an image.
        aspectRatio = 1.0f * screenHeight / screenWidth

    }

    override fun onDestroy() {
        disposables.clear()
        stopForeground(true)
        super.onDestroy()
    }

    override fun onHandleIntent(intent: Intent?) {
        val disposable = homeService!!.getItemList("AD_AND")
            .compose(HGPageResultTransformer<ItemListResponseDTO>())
            .compose(RxSchedulersHelper.applySchedulers())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {
                override fun onSuccess(t: HGPageBaseDTO<ItemListResponseDTO>) {
                    var data = t.data
                    // A null or empty list means no ad is configured, so any cached ad is dropped.
                    if (data != null && !data.isEmpty()) {
                        handleAdItems(data)
                    } else {
                        BaseApplication.getInstance().applicationComponent.aCache.delete(cacheKey)
                    }

                }

            } as HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>)
        if (!disposable.isDisposed) {
            disposables.add(disposable)
        }
    }

    /**
     * Reads the fields from code/value pairs. If a code appears more than once, the later entry
     * wins, and a code that is absent leaves its value as an empty string.
     */
    private fun handleAdItems(data: List<ItemListResponseDTO>) {

        // The image always lands in the same file, so each download overwrites the previous ad.
        val path = filesDir.path
        val file = File(path, "ad.png")
        val size = data.size
        var imgUrl = ""
        var router = ""
        var time = ""
        var adInvaliTime = ""
        var imgUrlBig = ""
        for (i in 0 until size) {
            if ("imgUrl" == data[i].code) {
                imgUrl = data[i].value
            }
            if ("router" == data[i].code) {
                router = data[i].value
            }
            if ("time" == data[i].code) {
                time = data[i].value
            }
            if ("invalidateTime" == data[i].code) {
                adInvaliTime = data[i].value
            }
            if ("imgUrlBig" == data[i].code) {
                imgUrlBig = data[i].value
            }

        }

        HGLog.info(
            tag,
            "imgUrl:" + imgUrl + ", router:" + router + ", time:" + time +
                ", adInvaliTime:" + adInvaliTime + ", imgUrlBig:" + imgUrlBig
        )

        // 按屏幕高宽比更接近 18.5:9 还是 16:9 选择图片
        val w1 = 1480f / 720
        val w2 = 1920f / 1080

        // w1 is about 2.056 and w2 about 1.778. An aspect ratio of 2.17 is 0.11 from w1 and 0.39
        // from w2, so it picks imgUrl; ties also pick imgUrl. A 1920x1080 screen (1.778) matches
        // w2 exactly and takes imgUrlBig.
        val downLoadUrl: String?
        if (1.0f * abs(w1 - aspectRatio) <= abs(w2 - aspectRatio)) {
            downLoadUrl = imgUrl
        } else {
            //取大图
            downLoadUrl = imgUrlBig
        }
        val userServiceBase = CommonUtils.resolveService(
            BaseApplication.getInstance(),
            "BaseApplication.getInstance()",
            "BaseApplication.getInstance().applicationComponent",
            ConfigInterface::class.java
        ) as ConfigInterface

        // The response body is turned into a Flowable that writes the bytes to ad.png and then
        // completes without emitting any items.
        userServiceBase.downloadFile(downLoadUrl).flatMap(object : Function<ResponseBody, Publisher<Boolean>> {
            override fun apply(responseBody: ResponseBody): Publisher<Boolean> {
                return Flowable.create(object : FlowableOnSubscribe<Boolean> {
                    override fun subscribe(e: FlowableEmitter<Boolean>) {
                        var ins: InputStream? = null
                        var fos: FileOutputStream? = null
                        try {
                            try {
                                // Copies in 1024-byte chunks and stops early if the subscriber
                                // cancels.
                                val buf = ByteArray(1024)
                                var len = 0
                                ins = responseBody.byteStream()
                                fos = FileOutputStream(file)
                                len = ins.read(buf)
                                while (len != -1 && !e.isCancelled) {
                                    fos.write(buf, 0, len)
                                    len = ins.read(buf)
                                }
                                fos.flush()
                                // Completion is signalled only after the flush, and the onComplete
                                // handler below stores the file path in the cache.
                                e.onComplete()
                            } finally {
                                // The streams and the response body are closed before a failure is
                                // reported through onError.
                                StreamUtils.close(ins)
                                StreamUtils.close(fos)
                                StreamUtils.close(responseBody)
                            }
                        } catch (ex: Exception) {
                            e.onError(ex)
                        }

                    }
                }, BackpressureStrategy.LATEST)
            }

        })

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResourceSubscriber<Boolean>() {

                override fun onNext(t: Boolean?) {
                    HGLog.debug(
                        "ConfigInterfaceConfigInterfaceAd",
                        t!!.toString()
                    )
                }

                // A failed download leaves the existing cache entry as it is and only leaves the
                // foreground state.
                override fun onError(t: Throwable) {
                    HGLog.error(
                        "ConfigInterfaceConfigInterfaceAd",
                        "onError:$t"
                    )
                    stopForeground(true)
                }

                override fun onComplete() {
                    HGLog.error(
                        "ConfigInterfaceConfigInterfaceAd",
                        "onComplete:"
                    )
                    val cacheBase = BaseApplication.getInstance().applicationComponent

                    val aCache = cacheBase.aCache
                    val advo = AdVO(file, time, router)
                    val gson: Gson = Gson()
                    val jsonstr: String = gson.toJson(advo)
                    // invalidateTime is read as a yyyy-MM-dd date in the default time zone, so its
                    // end point is that day's midnight in epoch seconds.
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    var endTime = 0
                    // If the date fails to parse, endTime stays 0. When adInvaliTime passes the
                    // check below, diff is then negative and the entry is deleted.
                    try {

                        val parse = simpleDateFormat.parse(adInvaliTime)
                        endTime = (parse!!.time / 1000).toInt()
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }

                    // An ad without an invalidation date is cached with no lifetime.
                    if (!StringUtils.isNullOrNullString(adInvaliTime)) {
                        // Seconds left until the ad expires; for example, an end point 86400
                        // seconds after now gives a diff of 86400.
                        val diff = endTime - (System.currentTimeMillis() / 1000).toInt()
                        if (diff < 0) {
                            HGLog.info(tag, "广告已失效，清除")
                            aCache.delete(cacheKey)
                        } else {
                            HGLog.info(tag, "保存新的广告信息")
                            // diff is passed to aCache.put as the entry's lifetime in seconds.
                            aCache.put(cacheKey, jsonstr, diff)

                        }
                    } else {
                        aCache.put(cacheKey, jsonstr)
                    }
                    // Leaves the foreground state once the cache has been updated.
                    stopForeground(true)

                }
            })


    }

    fun setAspectRatio(aspectRatio: Float) {
    }

    /**
     * 接口，提供获取图片实际宽高数据的方法;
     *
     */
    interface GetImageData {
        /**
         * 计算宽高比
         *
         * @param width  图片宽
         * @param height 图片高
         * @return 宽高比
         */
        fun computeAspect(width: Int, height: Int): Float
    }

    /**
     * 图片加载目标
     *
     */
    class ImageTarget : CustomTarget<Any>() {
        private lateinit var imageDataProvider: GetImageData
        private lateinit var service: AdService

        /**
         * 处理图片
         *
         * @param bitmap 需要处理的图片
         */
        private fun onBitmapReady(bitmap: Bitmap) {
            val screenAspect: Float = imageDataProvider.computeAspect(
                bitmap.width,
                bitmap.height
            )
            service.setAspectRatio(screenAspect)
        }

        /**
         * Glide must deliver a Bitmap here; any other resource type makes the cast throw.
         */
        override fun onResourceReady(resource: Any, transition: Transition<in Any>?) {
            onBitmapReady(resource as Bitmap)
        }

        override fun onLoadCleared(placeholder: Drawable?) {

        }
    }
}
