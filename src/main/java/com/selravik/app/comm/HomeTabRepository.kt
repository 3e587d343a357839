/*
 * Turns a list of tab configs into tab display objects, with their icons loaded and their text
 * colours parsed, and publishes the result through homeTabVos. fetch starts a coroutine on the
 * main dispatcher and asks getDrawable for each tab's selected and normal icons. getDrawable
 * switches to the IO dispatcher and blocks there on Glide. Observers get either the complete list
 * or null, because a null config list and the catch block both set the value to null.
 */
package com.selravik.app.comm

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.selravik.app.comm.dto.response.HomeTabConfig
import com.selravik.commonlib.biz.PicUrlParse
import com.selravik.commonlib.utils.DpUtil
import com.selravik.extensions.safeLaunch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * @function 首页tab仓库
 */
class HomeTabRepository {

    /**
     * Created on first access, so observers and fetch share one LiveData instance for the life of
     * this repository.
     */
    val homeTabVos by lazy { MutableLiveData<List<HomeTabVo>>() }

    fun fetch(configs: List<HomeTabConfig>?, context: Context) {
        CoroutineScope(Job() + Dispatchers.Main).safeLaunch {
            setTryBlock {
                if (configs == null) {
                    homeTabVos.value = null
                    return@setTryBlock
                }

                // Each getDrawable call suspends until its image is loaded, so icons load one
                // after another in config order and nothing is published until every tab is done.
                val tabVos = configs.map { config ->
                    val selectImg = getDrawable(config.selectImg, context)
                    val normalImg = getDrawable(config.normalImg, context)
                    // Color.parseColor throws on text it cannot read as a colour, which ends the
                    // try block before any list is set.
                    HomeTabVo(
                        config.index,
                        selectImg,
                        normalImg,
                        config.title,
                        Color.parseColor(config.selectTextColor),
                        Color.parseColor(config.normalTextColor)
                    )
                }

                homeTabVos.value = tabVos
            }

            setCatchBlock(true) {
                homeTabVos.value = null
            }
        }
    }

    /**
     * 耗时的使用阻塞的方式
     */
    suspend fun getDrawable(imgUrl: String, context: Context): Drawable? =
        withContext(Dispatchers.IO) {
            //得到图片  这里才是拿到真实的资源
            val imageSize = PicUrlParse.parseImageSize(imgUrl)
            //这里支持各种分辨率的手机返回的是px
            var size = if (null != imageSize && imageSize.width != 0) {
                // The parsed width is halved before conversion; for example, a width of 48 becomes
                // DpUtil.toPx(context, 24f).
                DpUtil.toPx(context, imageSize.width / 2.0f)
            } else{
                0
            }
            // 没有可用尺寸时使用默认的 24dp
            if (size == 0) {
                // Also covers a conversion that yields 0, not only a missing or zero width.
                size = DpUtil.toPx(context, 24f)
            }
            // submit(size, size) asks for a square target and get() blocks this IO thread until
            // Glide returns the drawable or throws.
            Glide.with(context)
                .asDrawable()
                .load(imgUrl)
                .submit(size, size)
                .get()
        }

}
