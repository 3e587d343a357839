/*
 * Builds a bottom navigation bar of image tabs from a HomeAllResponseVO. The entry whose route
 * equals component.pictureLink counts as the current one, and its index is captured before the
 * navigator is built. Each bind creates a fresh CommonNavigator with one equal-width
 * CommonPagerTitleView per content entry. A tab shows its first picture and grows to 56 by 100 dp
 * once selected. On click, a tab marks itself selected, shows its route in a toast and navigates
 * through BizRouterUtil; no line indicator is drawn.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.selravik.app.R
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class NavigationBottomHolder(context: Context, view: View) : VBaseHolder<Any?>(context, view) {

    override fun onBindData(position: Int, data: Any?) {
        // Null data is accepted and leads to an empty bind, while a non-null object of another
        // type throws.
        bindNavigation(data as HomeAllResponseVO?)
    }

    private fun bindNavigation(responseVO: HomeAllResponseVO?) {

        val checkedContent: ContentListResponseDTO? =
            responseVO?.contentList?.firstOrNull { it.route == responseVO.component?.pictureLink }
        val checkedContentiIndex: Int? = responseVO?.contentList?.indexOf(checkedContent)
        val navigation = itemView.findViewById<MagicIndicator>(R.id.navigation_bottom)
        // With no response or no content list, the indicator keeps whatever navigator it already
        // had.
        responseVO?.contentList?.let { contentList ->

            val commonNavigator = CommonNavigator(context)
            // 平分导航栏
            commonNavigator.setAdjustMode(true)
            commonNavigator.adapter = object : CommonNavigatorAdapter() {

                override fun getCount(): Int {
                    return contentList.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val commonPagerTitleView = CommonPagerTitleView(context)
                    val customLayout = LayoutInflater.from(context)
                        .inflate(R.layout.item_navigation_bottom, null)
                    val navigationIv = customLayout.findViewById<View>(R.id.navigationIv) as ImageView
                    HGImageLoaderManager.load(
                        ImageLoaderOptions.Builder(navigationIv, contentList[index].pictures?.firstOrNull() ?: "").build()
                    )

                    commonPagerTitleView.contentView = customLayout
                    commonPagerTitleView.setOnPagerTitleChangeListener(object :
                        CommonPagerTitleView.OnPagerTitleChangeListener {
                        // Selection sets the image to 56 dp wide by 100 dp tall; onDeselected is
                        // empty, so a tab that loses selection keeps that size.
                        override fun onSelected(index: Int, totalCount: Int) {
                            val lp = navigationIv.layoutParams
                            lp.height = DpUtil.dpToPx(context, 100f)
                            lp.width = DpUtil.dpToPx(context, 56f)
                            navigationIv.layoutParams = lp
                        }

                        override fun onDeselected(index: Int, totalCount: Int) {
                        }

                        override fun onEnter(
                            index: Int,
                            totalCount: Int,
                            percent: Float,
                            leftToRight: Boolean
                        ) {
                        }

                        override fun onLeave(
                            index: Int,
                            totalCount: Int,
                            percent: Float,
                            leftToRight: Boolean
                        ) {
                        }

                    })


                    commonPagerTitleView.setOnClickListener {
                        // The entry matching pictureLink ignores taps. For example, if index 1
                        // matched, tapping 1 does nothing, while tapping 0 or 2 selects that tab,
                        // toasts its route and navigates.
                        if (checkedContentiIndex != index) {
                            // With no ViewPager behind this indicator, calling onPageSelected
                            // directly is what moves the navigator's selection and fires
                            // onSelected for the tapped tab.
                            navigation.onPageSelected(index)
                            ToastUtils.showCenterToast(
                                context,
                                "${contentList[index].route}"
                            )
                            BizRouterUtil.navigate(context, contentList[index].route, null)
                        }
                    }
                    return commonPagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator? {

                    // Returning null means no line is drawn under the tabs, so selection shows
                    // only through the image resize.
                    return null
                }
            }
            navigation.navigator = commonNavigator

        }
    }
}
