/*
 * Binds a HomeAllResponseVO to a MagicIndicator as a row of title tabs with optional icons.
 * convert resets the selection and applies the background and the checked and unchecked text
 * colors, each with a fallback. It measures the titles to choose between evenly spread and
 * scrollable tabs, then installs a CommonNavigator whose adapter builds one NavFloatTitleView per
 * contentList item. Tapping a tab other than the current one records it, moves the indicator and
 * reports the index through onSelectListener.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextPaint
import android.view.View
import androidx.core.content.ContextCompat
import com.bigkoo.convenientbanner.utils.ScreenUtil
import com.selravik.app.R
import com.selravik.commonlib.utils.DpUtil
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vlayout.widget.NavFloatTitleView
import com.selravik.home.vo.HomeAllResponseVO
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * navigation
 */
class NavigationFloatHolder(context: Context, itemView: View) : VBaseHolder<Any>(context, itemView) {

    val indicator: MagicIndicator
    /**
     * Index of the tab treated as current. It is reset to 0 on each bind, so the first tab counts
     * as selected until another is tapped.
     */
    private var selectedIndex = 0

    /**
     * Called with the new index only when a tap changes the selection; convert itself never calls
     * it.
     */
    var onSelectListener: ((Int) -> Unit)? = null

    init {
        indicator = itemView.findViewById(R.id.navigationIndicator)
    }

    override fun onBindData(i: Int, data: Any?) {
        val value = data as HomeAllResponseVO
        convert(value)
    }

    fun convert(vo: HomeAllResponseVO) {
        // 重置tap选择索引
        selectedIndex = 0

        // 设置背景
        indicator.setBackgroundColor(
            try {
                // A color string that fails to parse falls back to white.
                Color.parseColor(vo.component?.backgroundColor)
            } catch (e: Exception) {
                Color.WHITE
            }
        )

        // 对tap个数和对应名称list初始化，供getCount和getTitle使用
        val itemTitleList = vo.contentList?.map {
            it.title ?: ""
        }
        // With no content list the method stops here, after the background is set, and the
        // indicator keeps whatever navigator it already had.
        val itemList = vo.contentList ?: return

        // 选中tap文字颜色获取
        val selectColor = if (!vo.component?.checkedFontColor.isNullOrEmpty()) {
            try {
                Color.parseColor(vo.component?.checkedFontColor)
            } catch (e: Exception) {
                ContextCompat.getColor(context, R.color.theme_color)
            }
        } else {
            ContextCompat.getColor(context, R.color.theme_color)
        }

        // 未选中tap文字颜色获取
        val normalColor = if (!vo.component?.uncheckedFontColor.isNullOrEmpty()) {
            try {
                Color.parseColor(vo.component?.uncheckedFontColor)
            } catch (e: Exception) {
                ContextCompat.getColor(context, R.color.color_333333)
            }
        } else {
            ContextCompat.getColor(context, R.color.color_333333)
        }

        // 构造tap container
        val commonNavigator = CommonNavigator(context)
        commonNavigator.rightPadding = DpUtil.dpToPx(context, 5F)
        commonNavigator.leftPadding = DpUtil.dpToPx(context, 5F)

        // 以下逻辑用于判断标签长度是否大于屏幕长度，即标签是否可以滚动
        var maxWidth = DpUtil.dpToPx(context, 10F)
        val titleTextBounds = Rect()
        val validateTextPaint = TextPaint().apply {
            textSize = DpUtil.dpToPx(context, 15F).toFloat()
        }
        val titleItemPadding = DpUtil.dpToPx(context, 26F)
        val screenWidth = ScreenUtil.getScreenWidth(context)
        // Starts from 10dp and adds, for each title, its text width at 15dp text size plus 26dp
        // padding; once the total reaches the screen width, adjust mode is turned off so the tabs
        // scroll. Example with 10dp as 30px, 26dp as 78px, a 1080px screen and titles 200px wide:
        // three titles total 864px and stay in adjust mode, while a fourth reaches 1142px and
        // gives false. Null or empty titles give true.
        commonNavigator.isAdjustMode = run {
            itemTitleList?.forEach {
                titleTextBounds.setEmpty()
                validateTextPaint.getTextBounds(it, 0, it.length, titleTextBounds)
                maxWidth += titleTextBounds.width() + titleItemPadding
                if (maxWidth >= screenWidth) return@run false
            }
            maxWidth <= screenWidth
        }

        commonNavigator.isSkimOver = true
        commonNavigator.overScrollMode = View.OVER_SCROLL_NEVER
        commonNavigator.isFollowTouch = false
        commonNavigator.isEnablePivotScroll = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = itemTitleList?.size ?: 0

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                // 自定义覆盖文字颜色和选择时的回调
                val simpleTitleView = NavFloatTitleView(context!!)
                simpleTitleView.setSelectColor(selectColor)
                simpleTitleView.setNormalColor(normalColor)
                simpleTitleView.setTitle(itemTitleList?.get(index))
                // itemTitleList was mapped from this same list, so index points to the same item
                // in both.
                val icon = itemList[index].pictures?.firstOrNull()
                simpleTitleView.setIcon(icon)

                simpleTitleView.setOnClickListener {
                    // Taps on the current tab are ignored; for any other tab, onPageSelected tells
                    // the indicator which tab is now selected.
                    if (selectedIndex != index) {
                        selectedIndex = index
                        indicator.onPageSelected(index)
                        onSelectListener?.invoke(index)
                    }
                }
                return simpleTitleView
            }

            // Returning null means no indicator is drawn under the tabs.
            override fun getIndicator(context: Context?): IPagerIndicator? = null
        }

        indicator.navigator = commonNavigator
    }
}
