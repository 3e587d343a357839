/*
 * Chooses and binds a price-area skin for the SKU selected in ProductDetailVM. Each
 * selectSkuLiveData emission calls showPrice, which picks a BaseSkin subclass from the SKU's
 * current style and its upcoming style, then binds it with the product detail response. The
 * current style decides through createSkin unless the current style is not 3 and the upcoming
 * style is 3. In that case the upcoming promo's type, identity type and begin time pick an unbegun
 * or missed skin. Page config is applied at once if loaded; otherwise a later observer applies it.
 */
package com.selravik.productdetail.viewcontroller

import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selravik.app.comm.dto.response.SpuPriceStyle
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.log.HGLog
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO
import com.selravik.productdetail.priceskin.BaseSkin
import com.selravik.productdetail.priceskin.DefaultSkin
import com.selravik.productdetail.priceskin.GroupSkin
import com.selravik.productdetail.priceskin.HelpSkin
import com.selravik.productdetail.priceskin.MemberPriceSkin
import com.selravik.productdetail.priceskin.NewMemberMissSkin
import com.selravik.productdetail.priceskin.NewMemberSkin
import com.selravik.productdetail.priceskin.NormalPriceSkin
import com.selravik.productdetail.priceskin.PromoBeginSkin
import com.selravik.productdetail.priceskin.PromoUnBeginSkin
import com.selravik.productdetail.priceskin.TokenRightsSkin
import com.selravik.productdetail.priceskin.VipPromoBeginSkin
import com.selravik.productdetail.priceskin.VipPromoMissSkin
import com.selravik.productdetail.priceskin.VipPromoUnBeginSkin
import com.selravik.productdetail.viewmodel.ProductDetailVM

/**
 * 价格展示
 */
class PriceViewController : BaseViewController() {

    /**
     * The most recently chosen skin, replaced on each SKU emission and read by the config observer
     * when config arrives.
     */
    private var skin: BaseSkin? = null
    private lateinit var viewModel: ProductDetailVM

    override fun bindViews() {
        viewModel = ViewModelProvider(activity).get(ProductDetailVM::class.java)
        viewModel.selectSkuLiveData.observe(this, Observer { item ->
            item?.let { showPrice(it.skuBean) }
        })

    }


    /**
     * 不同的皮肤创建，统一工厂管理
     */
    private fun showPrice(bean: ProductDetailResponseDTO.SpuBean.SkuListBean) {
        // The root view must be a FrameLayout; every skin is built on it.
        val frameLayout = controllerView as FrameLayout
        val dataPrice = bean.getSkuStyle()//当前sku的皮肤类型
        val gatePrice = bean.getPreSkuStyle()

        // Branches are tried in order. For example, current style 1 with upcoming style 3,
        // promoType 7, identityType 2 and a future beginDate gives PromoUnBeginSkin. With a past
        // beginDate it logs an error and falls back to createSkin, giving NormalPriceSkin.
        skin =
            when {
                dataPrice == null -> DefaultSkin(frameLayout)  //spu商品没有一样选择皮肤的情况显示默认的样式
                // A current style of 3 means the SKU's current price is already a promo style, so
                // the upcoming style is ignored.
                dataPrice.style == 3 -> createSkin(dataPrice, frameLayout) //第一个前置条件是当前不是秒杀
                gatePrice == null -> createSkin(dataPrice, frameLayout) //第二个前置条件是准备秒杀的活动信息
                gatePrice.style != 3 -> createSkin(dataPrice, frameLayout) //第二个前置条件是准备秒杀的活动信息

                //第一个前置，第二个前置 都满足才走下面的逻辑
                gatePrice.promoType == 3 || gatePrice.promoType == 7 -> {
                    val nowTimestamp = System.currentTimeMillis()
                    when (gatePrice.identityType) {
                        0 -> {
                            //年会员活动，判断是不是年会员
                            if (BaseApplication.getInstance().applicationComponent.userManager.isYearMember()) {
                                // A null beginDate counts as 0, so the difference is never
                                // negative and the promo is treated as started, which takes the
                                // error-log fallback.
                                if (nowTimestamp - (gatePrice.beginDate ?: 0L) < 0) {
                                    VipPromoUnBeginSkin(frameLayout)
                                } else {
                                    HGLog.error("tag", "年卡会员活动进行中或者已经结束，但会员没命中。错误逻辑。不支持。")
                                    createSkin(dataPrice, frameLayout)
                                }
                            } else {
                                // A user who is not a year member gets the missed skin whatever
                                // the begin time.
                                VipPromoMissSkin(frameLayout)
                            }

                        }
                        // Same as the year-member case, but it checks ordinary membership.
                        1 -> {
                            //会员活动
                            //判断是不是会员
                            if (BaseApplication.getInstance().applicationComponent.userManager.isMember()) {
                                //进行判断活动是否开始
                                if (nowTimestamp - (gatePrice.beginDate ?: 0L) < 0) {
                                    VipPromoUnBeginSkin(frameLayout)
                                } else {
                                    HGLog.error("tag", "会员秒杀进行中或者已经结束，但会员没命中。错误逻辑。不支持。")
                                    createSkin(dataPrice, frameLayout)
                                }
                            } else {
                                VipPromoMissSkin(frameLayout)
                            }

                        }
                        2 -> {
                            //普通活动
                            if (nowTimestamp - (gatePrice.beginDate ?: 0L) < 0) {
                                PromoUnBeginSkin(frameLayout)
                            } else {
                                HGLog.error("tag", "普通秒杀进行中或者已经结束，但没命中。错误逻辑。不支持。")
                                createSkin(dataPrice, frameLayout)
                            }
                        }
                        else -> //其他身份类型不设置皮肤
                            null
                    }

                }
                // An upcoming promoType 11 always gives the new-member missed skin, with no user
                // or time check.
                gatePrice.promoType == 11 -> {
                    NewMemberMissSkin(frameLayout)
                }
                else -> createSkin(dataPrice, frameLayout)
            }
        // When config is already loaded, it is set before the bind at the end of this method.
        if (viewModel.productDetailConfig.value != null) {
            skin?.config = viewModel.productDetailConfig.value
        } else {
            // A new observer is added on each showPrice call made while config is null. When
            // config arrives, it sets config and rebinds only NormalPriceSkin or VipPromoMissSkin;
            // other skin types are not updated by it.
            viewModel.productDetailConfig.observe(this, Observer {
                //页面配置到达后，普通价格和会员未命中皮肤重新绑定数据
                if (skin is NormalPriceSkin || skin is VipPromoMissSkin) {
                    skin?.config = viewModel.productDetailConfig.value
                    // Throws if detailResponse has no value when config arrives.
                    skin?.bindSkinData(viewModel.detailResponse.value!!, bean)
                }
            })
        }
        // Binds immediately in both branches, so in the observer case the skin is first bound
        // without config. A null skin, from an identity type other than 0–2, binds nothing.
        skin?.bindSkinData(viewModel.detailResponse.value!!, bean)
    }

    private fun createSkin(dataPrice: SpuPriceStyle, frameLayout: FrameLayout): BaseSkin {
        // Style 1 and 2 map directly. Style 3 dispatches on promoType. Any other style or
        // promoType falls back to DefaultSkin.
        return when (dataPrice.style) {
            1 -> NormalPriceSkin(frameLayout)
            2 -> MemberPriceSkin(frameLayout)
            3 -> {
                //秒杀活动
                when (dataPrice.promoType) {
                    // promoTypes 1, 5 and 10 all use TokenRightsSkin.
                    1 -> TokenRightsSkin(frameLayout)
                    3, 7 -> {
                        //普通秒杀（会员秒杀/普通秒杀）
                        when (dataPrice.identityType) {
                            // Identity types 0 and 1 share VipPromoBeginSkin, and 2 uses
                            // PromoBeginSkin.
                            0 -> VipPromoBeginSkin(frameLayout)  //年会员
                            1 -> VipPromoBeginSkin(frameLayout)
                            2 -> PromoBeginSkin(frameLayout)
                            else -> DefaultSkin(frameLayout)
                        }
                    }
                    4 -> HelpSkin(frameLayout)  //助力秒杀
                    5 -> TokenRightsSkin(frameLayout)
                    6 -> GroupSkin(frameLayout) //拼团秒杀
                    10 -> TokenRightsSkin(frameLayout)
                    11 -> NewMemberSkin(frameLayout) //新人专享
                    else -> DefaultSkin(frameLayout)//错误数据类型的显示默认
                }
            }
            else -> DefaultSkin(frameLayout)//错误数据类型的显示默认
        }
    }
}
