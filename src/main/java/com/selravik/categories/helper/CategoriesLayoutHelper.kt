/*
 * Turns a list of category sections into vlayout DelegateAdapter adapters, in the order the
 * sections arrive. Each section's categoryId picks a branch. A banner becomes a one-item adapter,
 * and a title becomes a one-item text adapter. A contents section becomes a three-column grid
 * adapter followed by a one-item footer adapter that holds the whole section. Every adapter gets a
 * layout resource, a LayoutHelper and a holder factory that builds the matching Categories holder,
 * and the banner and grid adapters send item clicks to BizRouterUtil with the item's route.
 */
package com.selravik.categories.helper

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.app.R
import com.selravik.categories.holder.CategoriesBannerHolder
import com.selravik.categories.holder.CategoriesContentHolder
import com.selravik.categories.holder.CategoriesFooterHolder
import com.selravik.categories.holder.CategoriesTitleHolder
import com.selravik.categories.vo.BannerVo
import com.selravik.categories.vo.CategoriesContentVo
import com.selravik.categories.vo.ContentsVo
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.home.vlayout.base.OnItemClickListener
import com.selravik.home.vlayout.base.VBaseAdapter

/**
 * @description: 类型分类辅助类
 */
object CategoriesLayoutHelper {

    /**
     * 创建Adapter
     * @param context 上下文
     * @param items list元素
     * @return 适配器
     */
    fun createAdapters(
        context: Context,
        items: List<CategoriesContentVo>
    ): List<DelegateAdapter.Adapter<*>> {
        // Adapters are appended section by section, so the list keeps the input order, and a
        // contents section contributes two entries: grid, then footer.
        val adapters = ArrayList<DelegateAdapter.Adapter<*>>()
        for (vo in items) {
            // The when has no else branch, so a section with any other categoryId adds nothing,
            // and moreType is never matched here; it only appears as the footer of a contents
            // section.
            when (vo.categoryId) {
                CategoriesContentVo.bannerType -> { //创建banner
                    // A SingleLayoutHelper holds one view, which fits here because the banner
                    // adapter receives exactly one item, vo.banner.
                    val helper = SingleLayoutHelper()
                    // Each adapter gets its section's type constant as the second argument. The
                    // footer below uses moreType, not the type of its vo.
                    val adapter = VBaseAdapter<BannerVo>(
                        context,
                        CategoriesContentVo.bannerType
                    )
                    adapter.layoutId = R.layout.item_layout_categories_banner
                    adapter.layoutHelper = helper
                    adapter.holderCreater =
                        object : VBaseAdapter.IHolderCreater<BannerVo> {
                            override fun createHolder(
                                context: Context,
                                view: View
                            ): CategoriesBannerHolder {
                                return CategoriesBannerHolder(context, view)
                            }

                        }
                    // The single item is vo.banner, which CategoriesBannerHolder casts back to
                    // BannerVo? when binding.
                    adapter.addItem(vo.banner)
                    // The click listener builds a Uri from the clicked item's route and navigates
                    // with the context passed to createAdapters.
                    adapter.itemClickListener = object : OnItemClickListener<BannerVo> {
                        override fun onItemClick(view: View, position: Int, item: BannerVo) {
                            openBannerLink(item)
                        }

                        //跳转活动页面
                        private fun openBannerLink(vo: BannerVo) {
                            BizRouterUtil.navigate(context, Uri.parse(vo.route), null)
                        }
                    }
                    adapters.add(adapter)
                }
                CategoriesContentVo.titleType -> { //创建标题
                    val helper = SingleLayoutHelper()
                    val adapter = VBaseAdapter<String>(
                        context,
                        CategoriesContentVo.titleType
                    )
                    adapter.layoutId = R.layout.item_layout_categories_title
                    adapter.layoutHelper = helper
                    adapter.holderCreater = object : VBaseAdapter.IHolderCreater<String> {
                        override fun createHolder(
                            context: Context,
                            view: View
                        ): CategoriesTitleHolder {
                            return CategoriesTitleHolder(context, view)
                        }
                    }
                    // The title string is the adapter's only item, and CategoriesTitleHolder
                    // leaves the text unchanged when it is null.
                    adapter.addItem(vo.title)
                    adapters.add(adapter)
                }
                CategoriesContentVo.contentsType -> { //创建内容列表
                    // The span count of 3 must match CategoriesContentHolder, which chooses each
                    // cell's padding from position % 3; changing one without the other misaligns
                    // the spacing.
                    val helper = GridLayoutHelper(3)
                    // -1 as an ARGB int is 0xFFFFFFFF, opaque white; autoExpand false keeps a
                    // short last row (for example 2 of 3 items) at column width instead of
                    // stretching those items to fill the row.
                    helper.setBgColor(-1)
                    helper.setAutoExpand(false)
                    val adapter = VBaseAdapter<ContentsVo>(
                        context,
                        CategoriesContentVo.contentsType
                    )
                    adapter.layoutId = R.layout.item_layout_categories_content
                    adapter.layoutHelper = helper
                    adapter.holderCreater =
                        object : VBaseAdapter.IHolderCreater<ContentsVo> {
                            override fun createHolder(
                                context: Context,
                                view: View
                            ): CategoriesContentHolder {
                                return CategoriesContentHolder(context, view)
                            }
                        }
                    // setItems takes the whole contents list, one grid cell per ContentsVo, in
                    // list order.
                    adapter.setItems(vo.contents)
                    adapter.itemClickListener = object : OnItemClickListener<ContentsVo> {
                        override fun onItemClick(view: View, position: Int, item: ContentsVo) {
                            openContentLink(item)
                        }

                        //跳转对应页面
                        private fun openContentLink(vo: ContentsVo) {
                            BizRouterUtil.navigate(context, Uri.parse(vo.route), null)
                        }
                    }
                    adapters.add(adapter)

                    //创建footer
                    val footerHelper = SingleLayoutHelper()
                    // The footer is created inside the contents branch, so it is added directly
                    // after its grid and exists only for contents sections.
                    val footerAdapter = VBaseAdapter<CategoriesContentVo>(
                        context,
                        CategoriesContentVo.moreType
                    )
                    footerAdapter.layoutId = R.layout.item_layout_categories_footer
                    footerAdapter.layoutHelper = footerHelper
                    footerAdapter.holderCreater = object :
                        VBaseAdapter.IHolderCreater<CategoriesContentVo> {
                        override fun createHolder(
                            context: Context,
                            view: View
                        ): CategoriesFooterHolder {
                            return CategoriesFooterHolder(context, view)
                        }
                    }

                    // The footer's single item is the whole section vo, which
                    // CategoriesFooterHolder receives as a CategoriesContentVo.
                    footerAdapter.addItem(vo)
                    adapters.add(footerAdapter)
                }
            }
        }
        return adapters
    }
}
