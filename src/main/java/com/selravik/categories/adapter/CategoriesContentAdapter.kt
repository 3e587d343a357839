/*
 * Binds CategoriesContentVo items to one of three row layouts, picked by each item's itemType.
 * Banner rows load an image into an ImageView, and title rows set a TextView's text. The
 * constructor registers the types, so the base adapter can inflate the matching layout before
 * convert runs for that row.
 */
package com.selravik.categories.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.categories.vo.CategoriesContentVo
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions

/**
 * The null passed to the base constructor means there is no initial list; rows come from data set
 * on the adapter later.
 */
class CategoriesContentAdapter : BaseMultiItemQuickAdapter<CategoriesContentVo, BaseViewHolder>(null) {
    init {
        addItemType(
            CategoriesContentVo.bannerType,
            R.layout.item_layout_categories_banner
        )
        addItemType(
            CategoriesContentVo.titleType,
            R.layout.item_layout_categories_title
        )
        addItemType(
            CategoriesContentVo.contentsType,
            R.layout.item_layout_categories_content
        )
    }

    override fun convert(helper: BaseViewHolder, vo: CategoriesContentVo?) {
        // A null item returns before any view is touched, so the recycled row keeps what it last
        // showed.
        val item:CategoriesContentVo = vo?:return
        when(item.itemType){
            CategoriesContentVo.bannerType->{
                val ivCategoriesBanner = helper.getView<ImageView>(R.id.ivCategoriesBanner)
                val banner = item.banner
                // Without a banner, the image view is not cleared, so a recycled holder may still
                // show an earlier image.
                if (banner != null) {
                    val url = banner.imageUrl!!
                    HGImageLoaderManager.load(ImageLoaderOptions.Builder(ivCategoriesBanner, url)
                        .setCornerDimension(6)
                        .build())
                }
            }
            CategoriesContentVo.titleType->{
                val title = helper.getView<TextView>(R.id.tvCategoriesTitle)
                title.text = item?.title
            }
            CategoriesContentVo.contentsType->{

            }

        }
    }

}
