/*
 * Runs the shared binding flow for price skins. bindSkinData clears the container, stores its
 * context and the SPU data, and inflates the subclass's layoutId into a fresh root view. It then
 * attaches that view and passes the SKU to the subclass's bindSkuPrice. skinRootView, context and
 * spuBean are set just before bindSkuPrice runs, so subclasses should read them only from there
 * onward.
 */
package com.selravik.productdetail.priceskin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO.SpuBean.SkuListBean
import com.selravik.productdetail.vo.ProductDetailConfig

/**
 * description ğŸ§‘â€ å•†å“è¯¦æƒ…ä»·æ ¼çš®è‚¤å±•ç¤ºåŸºç±» ProductDetailSkin.DEFAULTã€ProductDetailSkin.MEMBER_PRICEç­‰ç±»å‹å‡ç»§æ‰¿è‡ªæ­¤ç±»
 */
abstract class BaseSkin(val skinContainer: FrameLayout) {

    /**
     * åˆå§‹åŒ–éœ€è¦çš„æ•°æ®è¿›è¡Œç»‘å®š
     */
    fun bindSkinData(dto: ProductDetailResponseDTO.SpuBean, skuBean: SkuListBean) {
        // Clearing first keeps exactly one skin root in the container when binding runs again.
        skinContainer.removeAllViews()
        context = skinContainer.context
        spuBean = dto
        // Passing the container with attachToRoot false gives the view the container's layout
        // params; addView on the next line attaches it.
        skinRootView = LayoutInflater.from(context).inflate(layoutId, skinContainer,false)
        skinContainer.addView(skinRootView)
        if (::skinRootView.isInitialized) {
            bindSkuPrice(skuBean)
        }
    }

    // ä»·æ ¼çš®è‚¤ layoutId
    abstract val layoutId:Int

    // SPUå•†å“æ•°æ®
    var spuBean: ProductDetailResponseDTO.SpuBean? = null
    // ä»·æ ¼çš®è‚¤çš„ æ ¹view
    lateinit var skinRootView: View
    // skuç›¸å…³ä»·æ ¼æ•°æ®ç»‘å®š
    abstract fun bindSkuPrice(skuBean: SkuListBean)
    // ä¸Šä¸‹æ–‡ æ•°æ®ç»‘å®šæ—¶èµ‹å€¼
    lateinit var context:Context

    var config: ProductDetailConfig? = null

}
