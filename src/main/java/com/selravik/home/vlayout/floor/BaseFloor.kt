package com.selravik.home.vlayout.floor

import android.content.Context
import android.graphics.Color
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alibaba.android.vlayout.layout.BaseLayoutHelper
import com.alibaba.android.vlayout.layout.MarginLayoutHelper
import com.selravik.common.SpuDTO
import com.selravik.commonlib.utils.DpUtil
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.OnBindViewHolderListener
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFloor(
    val context: ComponentActivity,
    val pageEngine: PageEngine,
    val index: Int,
    var floorData: HomeAllResponseVO
) : LifecycleObserver {

    /**
     * Once disposed on stop, this container stays disposed, and RxJava disposes anything added to
     * it afterwards at once.
     */
    val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Only cards already in the list receive the new value.
     */
    var visible: Boolean = false
        set(value) {
            field = value
            for (card in cards) {
                card.setNavigationVisible(value)
            }
        }

    private var loaded: Boolean = false

    var floorLoadState: Int = 0

    var lazyLoad: Boolean = false

    val activity: ComponentActivity
        get() = context

    val engine: PageEngine
        get() = pageEngine

    val adapters: MutableList<VBaseAdapter<*>>
        get() = cards

    /** A floor that needs data of its own loads it when preloaded, once (load state 0). */
    fun isLazyLoad(): Boolean = lazyLoad

    /** 0 not loaded (or failed), 1 loading, 2 loaded. */
    fun getLoadState(): Int = floorLoadState

    fun getPageVO(): HomeAllResponseVO = floorData

    private var navigationAnchor: Boolean = false

    /** A floor that a tab of the floating navigation scrolls to. */
    fun isNavigationAnchor(): Boolean = navigationAnchor

    /** Marks this floor and its cards as a navigation target; call after the cards are built. */
    fun setNavigationAnchor(anchor: Boolean) {
        navigationAnchor = anchor
        setCardsNavigationAnchor(anchor)
    }

    /** Whether the floating navigation stays shown while this floor's cards are under it. */
    fun setNavigationVisible(visible: Boolean) {
        this.visible = visible
    }

    fun loadData() {
        onShown()
        asyncLoad()
    }

    open fun asyncLoad() {
    }

    // The first bound view holder marks this floor as loaded.
    private val bindListener = object : OnBindViewHolderListener {
        override fun onBindViewHolder(holder: VBaseHolder<*>, i: Int) {
            this@BaseFloor.ensureLoaded()
        }
    }

    val cards: MutableList<VBaseAdapter<*>> = ArrayList()

    abstract fun createCards()

    /** Registers this floor for the activity's lifecycle events, then builds its cards. */
    fun build() {
        context.lifecycle.addObserver(this)
        createCards()
    }

    fun setCardsNavigationAnchor(anchor: Boolean) {
        for (card in cards) {
            card.setNavigationAnchor(anchor)
        }
    }

    fun reportExposure(i: Int) {
        pageEngine.preloadFloors(i)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestory() {
        onDestroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityStop() {
        clearDisposables()
    }

    fun clearDisposables() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Exposure is reported once per floor instance; later binds do nothing.
     */
    fun ensureLoaded() {
        if (!loaded) {
            loaded = true
            reportExposure(index)
        }
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onShown() {
    }

    open fun onDestroy() {
    }

    fun attachListener(card: VBaseAdapter<*>) {
        card.setBindListener(bindListener)
    }

    fun setBackgroundColor(layoutHelper: BaseLayoutHelper, str: String?) {
        // Null or empty strings leave the background unchanged; parseColor throws on formats it
        // does not know.
        if (!str.isNullOrEmpty()) {
            try {
                layoutHelper.setBgColor(Color.parseColor(str))
            } catch (e: Exception) {
                // Invalid colour strings are ignored.
            }
        }
    }

    // Entries 0 and 1 are only applied when the matching flag is set.
    fun wrapperPadding(
        context: Context,
        layoutHelper: MarginLayoutHelper,
        list: List<Int?>?,
        applyFirst: Boolean = true,
        applySecond: Boolean = true
    ) {
        // A non-empty list needs at least four entries; null entries count as 0 dp.
        if (list == null || list.isEmpty()) {
            return
        }
        val first = if (applyFirst) DpUtil.dp2px(context, list[0] ?: 0) else 0
        val second = if (applySecond) DpUtil.dp2px(context, list[1] ?: 0) else 0
        val third = DpUtil.dp2px(context, list[2] ?: 0)
        // Entries reach the helper in the order 2, 0, 3, 1.
        layoutHelper.setPadding(third, first, DpUtil.dp2px(context, list[3] ?: 0), second)
    }

    fun getItemCount(): Int {
        var i = 0
        for (card in cards) {
            i += card.itemCount
        }
        return i
    }

    // Fills the list with placeholder items until its size is a multiple of i.
    fun MutableList<SpuDTO>?.padToMultiple(i: Int): MutableList<SpuDTO>? {
        val list = this
        if (list == null || list.isEmpty()) {
            return list
        }
        // Placeholders reuse the first item's colour; the list is changed in place and returned.
        val itemColor = list.first().itemColor
        // Example: size 5 and i 3 give 5 % 3 = 2, so one item is added, making 6. i must be
        // non-zero.
        if (list.size % i != 0) {
            val missing = i - list.size % i
            for (i2 in 0 until missing) {
                list.add(SpuDTO(0L, null, null, null, null, -1L, -1L, "null", "", 0L, 0L, 0L, 0, null, itemColor, "", 0L, 0, 0L, 0, 0, "", 0, null, "", 0))
            }
        }
        return list
    }
}
