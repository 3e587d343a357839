/*
 * Fills a FrameLayout slot on the product detail screen with a promotion block chosen from the
 * currently selected SKU. bindViews observes the activity-scoped ProductDetailVM's selected-SKU
 * LiveData, and on each emission clears the slot and then shows either a help-promo view (promo
 * type 4), a group-rule view (promo type 7) or nothing. The group-rule view is filled by
 * showGroupRule, which needs the product detail config and waits for it with a second observer
 * when it is absent. Both views and the rule dialog are built once and reused by later selections.
 */
package com.selravik.productdetail.viewcontroller

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selravik.extensions.clickWithTrigger
import com.google.gson.Gson
import com.growingio.android.sdk.autoburry.VdsAgent
import com.selravik.app.R
import com.selravik.app.comm.biz.SkuInfoUtil
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.dialog.PromoRuleDialog
import com.selravik.group.vo.GroupRuleVO
import com.selravik.home.dto.response.ItemListResponseDTO
import com.selravik.common.HelpPromoRule
import com.selravik.productdetail.viewmodel.ProductDetailVM
import com.selravik.productdetail.vo.ProductDetailConfig
import com.selravik.productdetail.vo.SelectSkuVO

/**
 * 营销控制类
 */
class PromoViewController : BaseViewController() {
    private lateinit var viewModel: ProductDetailVM
    private var groupRuleView: View? = null
    /**
     * Built on the first click with the ruleContent of that moment, so later changes to
     * ruleContent never reach the dialog.
     */
    private var ruleDialog: PromoRuleDialog? = null
    /**
     * Set only when a matching group rule parses; stays null otherwise, and the dialog then gets
     * an empty entry.
     */
    private var ruleContent: String? = null
    /**
     * Assigned by the owner and read at click time, so it may be set after the view is inflated;
     * while null, taps do nothing.
     */
    var helpPromoClick: (() -> Unit)? = null
    private var helpPromoView: View? = null
    /**
     * Replaced on every type 4 selection, so it always holds the rule of the latest SKU.
     */
    private var helpPromoRule: HelpPromoRule? = null

    override fun bindViews() {
        // Scoped to the activity, so this controller shares the instance with any other code that
        // asks the same activity for ProductDetailVM.
        viewModel = ViewModelProvider(activity).get(ProductDetailVM::class.java)
        viewModel.selectSkuLiveData.observe(activity, Observer<SelectSkuVO> { selectSkuVO ->
            if (selectSkuVO == null) {
                return@Observer
            }
            val skuBean = selectSkuVO.skuBean
            val detail = viewModel.detailResponse.value ?: return@Observer
            // A sale status of 2 empties the slot whatever promo the SKU carries.
            if (SkuInfoUtil.getSaleStatus(detail) == 2) {
                (controllerView as FrameLayout).removeAllViews()
                return@Observer
            }
            val promo = skuBean.promo
            // A missing endDate counts as 0 and so as expired; e.g. endDate 1000 with current time
            // 2000 skips this block and clears the slot below.
            if (promo != null && (promo.endDate ?: 0L) >= System.currentTimeMillis()) {
                val promoType = skuBean.promo?.promoType
                if (promoType == 4) {
                    helpPromoRule = skuBean.promo?.helpPromoRule
                    val layout = controllerView as FrameLayout
                    // A View can have only one parent, so the slot must be emptied before a cached
                    // view is added again, or addView would throw.
                    layout.removeAllViews()
                    // Each view is inflated once and re-added on later selections, rebinding the
                    // image and slogan of the current rule.
                    val existingHelpPromoView = helpPromoView
                    if (existingHelpPromoView != null) {
                        HGImageLoaderManager.load(
                            ImageLoaderOptions.Builder(
                                existingHelpPromoView.findViewById<ImageView>(R.id.helpPromoIv),
                                helpPromoRule?.helpImg ?: ""
                            ).setPlaceholder(R.drawable.ic_help_promo).setErrorRes(R.drawable.ic_help_promo).build()
                        )
                        existingHelpPromoView.findViewById<TextView>(R.id.helpPromoTv).text = helpPromoRule?.helpSlogan
                        layout.addView(existingHelpPromoView)
                        return@Observer
                    }
                    // Inflated without attaching so the layout params come from the slot, and then
                    // added explicitly below.
                    helpPromoView = LayoutInflater.from(activity).inflate(R.layout.include_detail_help_promo, layout, false)
                    val rule = helpPromoRule
                    // With no rule, the view keeps the image and text defined in its layout.
                    if (rule != null) {
                        HGImageLoaderManager.load(
                            ImageLoaderOptions.Builder(
                                helpPromoView!!.findViewById<ImageView>(R.id.helpPromoIv),
                                rule.helpImg ?: ""
                            ).setPlaceholder(R.drawable.ic_help_promo).setErrorRes(R.drawable.ic_help_promo).build()
                        )
                        helpPromoView!!.findViewById<TextView>(R.id.helpPromoTv).text = rule.helpSlogan
                    }
                    val view = helpPromoView
                    if (view != null) {
                        val helpPromoLayout: FrameLayout? = view.findViewById(R.id.helpPromo)
                        if (helpPromoLayout != null) {
                            // Registered only on first inflation; cached reuse keeps this
                            // listener.
                            helpPromoLayout.clickWithTrigger { _: FrameLayout ->
                                helpPromoClick?.invoke()
                            }
                        }
                    }
                    layout.addView(helpPromoView)
                    return@Observer
                }
                if (promoType == 7) {
                    val layout = controllerView as FrameLayout
                    layout.removeAllViews()
                    val existingGroupRuleView = groupRuleView
                    if (existingGroupRuleView != null) {
                        layout.addView(existingGroupRuleView)
                        return@Observer
                    }
                    // The first type 7 selection inflates and adds the view; on later selections
                    // it is re-added as is, without refreshing its rules.
                    groupRuleView = LayoutInflater.from(activity).inflate(R.layout.include_detail_group_rule, layout, false)
                    layout.addView(groupRuleView)
                    // With the config already loaded, the rules are filled in right away.
                    if (viewModel.productDetailConfig.value != null) {
                        showGroupRule(viewModel.productDetailConfig.value?.groupRules)
                        return@Observer
                    }
                    // Config not loaded yet: show the rules once it arrives
                    viewModel.productDetailConfig.observe(this, Observer<ProductDetailConfig> { config ->
                        showGroupRule(config?.groupRules)
                    })
                }
                // Other unexpired promo types clear whatever view was shown before.
                if (promoType != 7) {
                    (controllerView as FrameLayout).removeAllViews()
                }
                // Returning here skips the final clear, which is meant only for SKUs with no
                // unexpired promo.
                return@Observer
            }
            (controllerView as FrameLayout).removeAllViews()
        })
    }

    /**
     * Returns without change for null rules; otherwise maps groupBuyType 1 to 5 onto a code such
     * as GROUP_TYPE_3 for type 3 and uses the first rule with that code.
     */
    private fun showGroupRule(groupRules: List<ItemListResponseDTO>?) {
        if (groupRules == null) {
            return
        }
        val view = this.groupRuleView
        if (view != null) {
            view.visibility = View.VISIBLE
            // Reported as VISIBLE, matching the line above.
            VdsAgent.onSetViewVisibility(view, View.VISIBLE)
            val tvRules = view.findViewById<TextView>(R.id.tv_group_rules)
            val value = viewModel.selectSkuLiveData.value
            val groupBuyType = value?.skuBean?.promo?.groupBuyType
            val groupRulesCode = if (groupBuyType == 1) {
                "GROUP_TYPE_1"
            } else if (groupBuyType == 2) {
                "GROUP_TYPE_2"
            } else if (groupBuyType == 3) {
                "GROUP_TYPE_3"
            } else if (groupBuyType == 4) {
                "GROUP_TYPE_4"
            } else if (groupBuyType == 5) {
                "GROUP_TYPE_5"
            } else {
                ""
            }
            val filteredGroupRule = ArrayList<ItemListResponseDTO>()
            for (rule in groupRules) {
                if (rule.code == groupRulesCode) {
                    filteredGroupRule.add(rule)
                }
            }
            if (filteredGroupRule.isNotEmpty()) {
                try {
                    // The rule's value is a JSON string; title goes to the text view and content
                    // is kept for the dialog.
                    val groupRuleVO = Gson().fromJson(filteredGroupRule[0].value, GroupRuleVO::class.java)
                    this.ruleContent = groupRuleVO.content
                    tvRules.text = groupRuleVO.title
                } catch (e: Exception) {
                }
            }
            // Registered on every call, so each call replaces the view's click handler.
            view.clickWithTrigger { _: View ->
                if (ruleDialog == null) {
                    ruleDialog = PromoRuleDialog()
                    ruleContent = ruleContent ?: ""
                    val contents = arrayListOf(ruleContent!!)
                    ruleDialog!!.setData(contents)
                }
                // show commits a fragment transaction, so it is attempted only while the activity
                // is at least STARTED; taps at other times are ignored.
                if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    ruleDialog?.show(activity.supportFragmentManager, "promo_rule")
                }
            }
        }
    }
}
