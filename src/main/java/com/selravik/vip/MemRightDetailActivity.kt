/*
 * Shows the membership rights rules page: it puts two amounts from the app-wide tips object into
 * two description texts, then may scroll to one section picked by an intent extra. The scroll is
 * posted to the scroll view so that it runs after layout, when the section tops are known.
 */
package com.selravik.vip

import android.annotation.SuppressLint
import androidx.core.widget.NestedScrollView
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.config.TipsConstants
import com.selravik.commonlib.utils.MoneyUtil
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_mem_right_detail.*

/**
 * 会员权益规则详情页
 */
@Route(path = "/vip/intro")
class MemRightDetailActivity : CommonTitleAppActivity() {

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // 需要滚动定位到的模块下标：0 年度，1 月度，2 运费券
        val vipDetailId = intent.getIntExtra("VIP_DETAIL_ID", -1)
        val constants: TipsConstants =
            BaseApplication.getInstance().tips
        val yearMemGiftDesc =
            findViewById<TextView>(R.id.yearMemGiftDesc)
        // The amount comes from constants.yPackValue through MoneyUtil.formatMoney. The text
        // around it is fixed in this string.
        yearMemGiftDesc.text = "首次开通家庭会员即免费领取均价" + MoneyUtil.formatMoney(constants.yPackValue) + "元家庭大礼包任选1件0元包邮带走，每个家庭会员仅限领取1次；该0元礼包一经发货后不支持退货"
        val memberMonthGiftDesc =
            findViewById<TextView>(R.id.memberMonthGiftDesc)
        memberMonthGiftDesc.text = "1. 爆款商品0元领，每个家庭会员账户每月限领1份，30天为一个周期，平均价值约为" + MoneyUtil.formatMoney(constants.mPackValue) + "元"
        // Any index outside 0..2, including the -1 default, leaves the page unscrolled and skips
        // the posted block.
        if (vipDetailId < 0 || vipDetailId > 2) {
            return
        }
        // Posting defers the scroll until the views are laid out. Before layout the section
        // titles' top values are still 0, so the scroll would not move.
        findViewById<NestedScrollView>(R.id.memRightScrollView).post {

            when (vipDetailId) {
                0 -> {
                    memRightScrollView.smoothScrollTo(0, year_title.top)
                }
                1 -> {
                    memRightScrollView.smoothScrollTo(0, month_title.top)
                }
                2 -> {
                    memRightScrollView.smoothScrollTo(0, freight_coupon_title.top)
                }
                else -> {
                }
            }
        }
    }

    override fun initListener() {
    }

    override fun loadData() {
        hgTitleView.setTitle("会员权益规则详情")
    }

    override fun getLayoutId(): Int = R.layout.activity_mem_right_detail
}
