/*
 * Holds shared extension helpers: click throttling for views and list adapters, visibility
 * toggles, unwrapping of HG response DTOs, and accessors that read hosts, service configuration
 * and device info from the ClientHub singleton. Throttling works through two view tags.
 * setTriggerDelay stores the allowed interval under R.id.triggerDelay, and isClickEnabled compares
 * the current time with R.id.triggerLastTime, updating that tag only when a click passes. Each
 * view and adapter click helper stores its delay before calling isClickEnabled, so every clicked
 * view keeps its own last-click time.
 */
package com.selravik.extensions

import android.view.View
import android.webkit.MimeTypeMap
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.app.R
import com.selravik.commonlib.network.hg.HGApiException
import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.coroutines.CoroutineScopeConfig
import com.selravik.home.vlayout.base.VBaseAdapter
import com.huawei.analytics.config.ClientHub
import com.huawei.analytics.config.ServiceInfo
import com.huawei.analytics.config.ConfigItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Maps a video path to its cover image by replacing the extension with a fixed suffix, e.g.
 * "a/b.mp4" becomes "a/b_0_P.jpg" when the MIME map reports a video type; non-video paths, paths
 * without a dot, an empty base name and any exception leave the input unchanged, and null gives
 * null.
 */
fun getVideoCoverPath(path: String?): String? {
    var videoPath: String? = path
    if (videoPath == null) {
        return null
    }
    try {
        val isVideoPath =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(videoPath.substringAfterLast('.', ""))
                ?.contains("video") ?: false
        if (isVideoPath) {
            val pathWithoutExtension = videoPath.substringBeforeLast('.', "")
            if (pathWithoutExtension.isNotEmpty()) {
                videoPath = pathWithoutExtension + "_0_P.jpg"
            }
        }
    } catch (e: Exception) {
        // 解析失败时返回原路径
    }
    return videoPath
}

@Suppress("UNCHECKED_CAST")
fun <T : BaseQuickAdapter<*, *>> T.itemClickWithTrigger(
    delay: Long = 1200L,
    block: (adapter: T, view: View, position: Int) -> Unit
) {
    setOnItemClickListener { adapter, view, position ->
        view.setTriggerDelay(delay)
        if (view.isClickEnabled()) {
            // The adapter is cast back to T, so block sees the receiver's own type.
            block(adapter as T, view, position)
        }
    }
}

fun <T> VBaseAdapter<T>.itemClickWithTrigger(
    delay: Long = 1200L,
    block: (view: View, position: Int, item: T) -> Unit
) {
    // This uses the same per-click throttling as the BaseQuickAdapter version, but block receives
    // the item from setItemClickListener instead of the adapter.
    setItemClickListener { view, position, item ->
        view.setTriggerDelay(delay)
        if (view.isClickEnabled()) {
            block(view, position, item)
        }
    }
}

inline fun View.setVisible(visible: Boolean) {
    // GONE also frees the view's layout space, unlike setInvisible.
    visibility = if (visible) View.VISIBLE else View.GONE
}

@Suppress("UNCHECKED_CAST")
fun <T : BaseQuickAdapter<*, *>> T.itemChildClickWithTrigger(
    delay: Long = 800L,
    block: (adapter: T, view: View, position: Int) -> Unit
) {
    // Child clicks default to 800 ms, shorter than the 1200 ms default for item clicks.
    setOnItemChildClickListener { adapter, view, position ->
        view.setTriggerDelay(delay)
        if (view.isClickEnabled()) {
            block(adapter as T, view, position)
        }
    }
}

/**
 * Surrounding whitespace is removed, so a field holding only spaces yields an empty string.
 */
fun EditText.getTextContent(): String = text.toString().trim()

fun CoroutineScope.safeLaunch(block: CoroutineScopeConfig.() -> Unit): Job =
    CoroutineScopeConfig(this).apply { block() }.launch()

fun <T : View> T.setTriggerDelay(delay: Long) {
    // This is stored as a Long, and isClickEnabled casts this tag to Long.
    setTag(R.id.triggerDelay, delay)
}

fun <T> createExtrasDelegate(key: String, defaultValue: T): ExtrasDelegate<T> =
    ExtrasDelegate(key, defaultValue)

fun <T> VBaseAdapter<T>.itemChildClickWithTrigger(
    delay: Long = 1200L,
    block: (view: View, position: Int, item: T) -> Unit
) {
    setItemChildClickListener { view, position, item ->
        view.setTriggerDelay(delay)
        if (view.isClickEnabled()) {
            block(view, position, item)
        }
    }
}

fun <T : View> T.clickWithTrigger(delay: Long = 600L, block: (T) -> Unit) {
    // The delay is set once when the listener is registered, unlike the adapter helpers, which set
    // it on each click.
    setTriggerDelay(delay)
    this.setOnClickListener {
        if (isClickEnabled()) {
            block(this)
        }
    }
}

fun <T : View> T.isClickEnabled(): Boolean {
    val currentClickTime = System.currentTimeMillis()
    // A view never clicked counts from 0, so its first click passes.
    val lastClickTime = if (getTag(R.id.triggerLastTime) != null) getTag(R.id.triggerLastTime) as Long else 0L
    val clickTime = currentClickTime - lastClickTime
    // Without a stored delay the threshold is -1, so the click passes.
    val triggerDelay = if (getTag(R.id.triggerDelay) != null) getTag(R.id.triggerDelay) as Long else -1L
    // The test is inclusive: with delay 600 and the last accepted click at t=1000, a click at 1600
    // passes and one at 1599 does not. Rejected clicks leave triggerLastTime alone, so the window
    // runs from the last accepted click.
    val isClickEnable = clickTime >= triggerDelay
    if (isClickEnable) {
        setTag(R.id.triggerLastTime, currentClickTime)
    }
    return isClickEnable
}

// visible 为 false 时隐藏但保留占位
inline fun View.setInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/**
 * 获取标准 HGBaseDTO 的业务数据；业务失败时直接抛 HGApiException。
 */
inline fun <T> HGBaseDTO<T>.requireSuccessData(): T? {
    // A failure becomes an exception carrying errCode and errMsg; on success the returned data may
    // still be null.
    if (!isSuccess) {
        throw HGApiException(errCode, errMsg)
    }
    return data
}

/**
 * 获取标准 HGPageBaseDTO；业务失败时抛 HGApiException。
 */
inline fun <T> HGPageBaseDTO<T>.requireSuccessPage(): HGPageBaseDTO<T> {
    // On success the whole page DTO is returned rather than only its data.
    if (!isSuccess) {
        throw HGApiException(errCode, errMsg)
    }
    return this
}

/** 当前生效的 API 基础地址 */
inline fun currentApiHost(): String = ClientHub.getInstance().getIdStore().getApiHost()

/** CDN 地址 */
inline fun cdnHost(): String = ClientHub.getInstance().getIdStore().getCdnHost()

/** IM 地址 */
inline fun imHost(): String = ClientHub.getInstance().getIdStore().getImHost()

/** 监控地址 */
inline fun monitorHost(): String = ClientHub.getInstance().getIdStore().getMonitorHost()

/** H5 地址 */
inline fun h5Host(): String = ClientHub.getInstance().getIdStore().getH5Host()

/** API 网关地址，enable 为 false 时返回空串 */
inline fun apiGatewayHost(enable: Boolean): String =
    if (enable) ClientHub.getInstance().getIdStore().getGatewayHost() else ""

    // 获取服务态键值对
    fun getConfigInfo(key: String, infoName: String): ServiceInfo? {
        // Null when either the config for key or its item named infoName is missing.
        return getServiceConfigEntity(key, infoName)?.getServiceInfo()
    }

    // 获取服务态键值item
    fun getServiceConfigEntity(key: String, infoName: String): ConfigItem? {
        val config = ClientHub.getInstance().getServiceConfig(key)
        if (config != null) {
            return config.getConfigItem(infoName)
        }
        return null
    }

    // 获取服务态键值对
    fun getConfigValue(key: String, infoName: String): String? {
        val configInfo = getConfigInfo(key, infoName)
        // When the key or item is missing this returns an empty string, not null.
        return if (configInfo != null) configInfo.getAndroidId() else ""
    }

    // 获取服务态开关是否开启
    fun isConfigEnable(key: String, infoName: String): Boolean {
        // A missing config or a missing item reports the switch as off.
        val config = ClientHub.getInstance().getServiceConfig(key)
        if (config != null) {
            val configItem = config.getConfigItem(infoName)
            if (configItem != null) {
                return configItem.isEnabled()
            }
        }
        return false
    }
/**
 * 设备标识
 */
inline val deviceIdentifier: String
    get() {
        val info = ClientHub.getInstance().getDeviceInfo()
        // This falls back to an empty string when ClientHub has no device info.
        return if (info != null) info.getDeviceId() else ""
    }

/**
 * 设备名称
 */
inline val deviceName: String
    get() {
        val info = ClientHub.getInstance().getDeviceInfo()
        // Empty string when no device info is available.
        return if (info != null) info.getDeviceName() else ""
    }

/**
 * 设备类型编码
 */
inline val deviceTypeCode: Int
    get() {
        val info = ClientHub.getInstance().getDeviceInfo()
        // Without device info a fixed code of 5 is returned.
        return if (info != null) info.getDeviceType() else 5
    }
