/*
 * Row model for a multi-type category list; getItemType reports the mutable itemType, which
 * defaults to 0.
 */
package com.selravik.categories.vo

import com.chad.library.adapter.base.entity.MultiItemEntity

class CategoriesContentVo(val banner: BannerVo?, val categoryId: Int?, val title: String?, val contents: List<ContentsVo>?) : MultiItemEntity {
    /**
     * Must be set to a companion constant (1 to 4) after construction, as 0 matches none.
     */
    @JvmField
    var itemType: Int = 0

    override fun getItemType(): Int = itemType

    companion object {
        val bannerType = 1
        val titleType = 2
        val contentsType = 3
        val moreType = 4
    }
}
