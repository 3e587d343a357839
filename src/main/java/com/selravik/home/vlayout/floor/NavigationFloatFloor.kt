/*
 * Sticky tab strip floor that shares its MagicIndicator reference with PageEngine. createCards
 * first reuses an indicator already cached on the engine, then adds a StickyLayoutHelper adapter.
 * That adapter's holder creator replaces the reference with the indicator from the inflated view
 * and caches it back on the engine. setCurrentIndex moves the indicator's selection only when the
 * index actually changes.
 */
package com.selravik.home.vlayout.floor

import android.view.View
import androidx.activity.ComponentActivity
import com.alibaba.android.vlayout.layout.StickyLayoutHelper
import com.selravik.app.R
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vo.HomeAllResponseVO
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 浮动tab栏
 */
class NavigationFloatFloor(
        activity: ComponentActivity,
        engine: PageEngine,
        index: Int,
        floorData: HomeAllResponseVO) : BaseFloor(activity, engine, index, floorData) {

    /**
     * Last index passed to setCurrentIndex, starting at 0; it lets repeated selections of the same
     * tab be skipped.
     */
    private var currentIndex:Int = 0
    private var magicIndicator: MagicIndicator? = null

    fun setCurrentIndex(index:Int){
        if(currentIndex != index) {
            currentIndex = index
            // Without an indicator the index is still stored, but nothing is shown as selected.
            magicIndicator?.onPageSelected(currentIndex)
        }
    }

    override fun createCards() {
        //复用engine中缓存的magicIndicator
        if (engine.magicIndicator != null) {
            magicIndicator = engine.magicIndicator
        }
        val layoutHelper = StickyLayoutHelper()
        val adapter = VBaseAdapter<HomeAllResponseVO>(activity, 49).apply {
            setLayoutId(R.layout.layout_home_navigation_float)
            setLayoutHelper(layoutHelper)
            setHolderCreater(NavigationFloatHolderCreator(this@NavigationFloatFloor, layoutHelper))
            // Without a component the adapter gets no item, so no sticky bar is inflated and no
            // indicator is set.
            floorData.component?.let { addItem(floorData) }
        }

        cards.add(adapter)
    }

    fun setMagicIndicator(m: MagicIndicator?) {
        magicIndicator = m
    }

    fun getMagicIndicator(): MagicIndicator? {
        return magicIndicator
    }

    /** The sticky bar that holds the indicator; PageEngine shows it while a navigation floor is on screen. */
    fun getNavigationLayout(): View? = magicIndicator?.parent as? View
}
