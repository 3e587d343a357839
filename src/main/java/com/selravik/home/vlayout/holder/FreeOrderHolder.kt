/*
 * Binds the monthly free-order module from the FreeOrderDTO carried in the item's obj. The module
 * shows a five-column grid of order progress slots, a three-column grid of free-charge cards, a
 * countdown to the progress reset and an HTML summary line. The grids and adapters are wired once
 * in init, while bindFreeOrderData replaces their data and registers the click handlers on each
 * bind. Clicking a progress slot whose showImage is 1, or a card in state 4, shows a dialog
 * through the FragmentManager passed in, and dismissing either dialog opens a route.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import java.util.concurrent.TimeUnit
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.commonlib.Constants
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.utils.DateUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.html.HtmlFont
import com.selravik.home.adapter.FreeOrderCardAdapter
import com.selravik.home.dialog.FreeCardDialog
import com.selravik.home.dialog.FreeRuleDialog
import com.selravik.home.vlayout.adapter.FreeOrderProgressAdapter
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vlayout.dto.FreeOrderDTO
import com.selravik.home.vlayout.vo.FreeOrderCardVO
import com.selravik.home.vlayout.vo.FreeOrderProgressVO
import com.selravik.home.vo.HomeAllResponseVO
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.extensions.setVisible

class FreeOrderHolder(
    val manager: FragmentManager,
    context: Context,
    itemView: View
) : VBaseHolder<Any?>(context, itemView) {

    /**
     * This is both the column count and the size of one progress group: the order count is taken
     * modulo it, so the grid always holds five slots.
     */
    private val progressSpanCount = 5
    private val cardSpanCount = 3
    private val progressAdapter = FreeOrderProgressAdapter()
    private val cardAdapter = FreeOrderCardAdapter()
    /**
     * Created on the first state-4 card click and reused for every later one.
     */
    private var freeCardDialog: FreeCardDialog? = null

    init {
        itemView.findViewById<RecyclerView>(R.id.freeOrderProgress).layoutManager =
                GridLayoutManager(mContext, progressSpanCount)
        itemView.findViewById<RecyclerView>(R.id.freeOrderProgress).adapter = progressAdapter
        itemView.findViewById<RecyclerView>(R.id.freeOrderRvCard).layoutManager =
                GridLayoutManager(mContext, cardSpanCount)
        itemView.findViewById<RecyclerView>(R.id.freeOrderRvCard).adapter = cardAdapter
    }
    override fun onBindData(position: Int, data: Any?) {
        bindFreeOrderData(data as HomeAllResponseVO?)
    }

    fun bindFreeOrderData(data: HomeAllResponseVO?) {
        // Only the status image reacts, and only when that slot's showImage is 1.
        progressAdapter.itemChildClickWithTrigger { _, view, position ->
            val vo = progressAdapter.data[position]
            when (view.id) {
                R.id.statusImg -> vo.showImage?.also {
                    if (it == 1) {
                        showFreeRuleDialog(vo)
                    }
                }
            }

        }

        var card: ArrayList<FreeOrderCardVO>? = null
        val freeOrderDTO = data?.obj as FreeOrderDTO
        // Gives the days left until memberEndDate, rounded up. Adding one day minus 1 ms before
        // truncating turns 1.5 days (129,600,000 ms) into 215,999,999 ms, which is 2 days. With no
        // end date the number is empty and only the suffix text remains.
        val resetTips =
            freeOrderDTO.memberEndDate?.minus(
                System.currentTimeMillis())?.let { TimeUnit.MILLISECONDS.toDays(it + TimeUnit.DAYS.toMillis(1) - 1) }?.toString().orEmpty() +
                    "天后进度重置"
        val num: Int = freeOrderDTO.orderQuantity ?: 0
        val amount = freeOrderDTO.limitPaymentAmount
        // label is 1 once 15 or more orders are done. It changes the next slot's leading value
        // from 1 to 0 and the later slots' value from 2 to 0.
        val label = if (num >= 15) 1 else 0
        // The first freeOrderDetailsLeft slots count as done and right slots remain, always five
        // in total. For example, 7 orders give slots 1 and 2 with value 0, slot 3 with value 1 and
        // the home route, and slots 4 and 5 with value 2.
        val freeOrderDetailsLeft = num % progressSpanCount
        var right: Int = progressSpanCount - freeOrderDetailsLeft
        val result = ArrayList<FreeOrderProgressVO>()
        // A count that is a multiple of five, zero included, starts a fresh group with slot 1 as
        // the next one. With 15 or more orders, all five slots get 0.
        if (freeOrderDetailsLeft <= 0) {
            for (i in 1..progressSpanCount) {
                if (i == 1) {
                    result.add(
                        FreeOrderProgressVO(
                            1 xor label,
                            "第${i}单",
                            "/pages/home/home",
                            amount
                        )
                    )
                } else {
                    result.add(FreeOrderProgressVO(if (label != 0) 0 else 2, "第${i}单", null, amount))
                }
            }
        } else {
            for (index in 1..freeOrderDetailsLeft) {
                result.add(FreeOrderProgressVO(0, "第${index}单", null, amount))
            }
            // Titles continue after the done slots, so with 2 done slots the first pass (indexHead
            // 0) is titled as order 3.
            val indexSize = result.size
            var indexHead = 0
            while (indexHead < right) {
                if (indexHead == 0) {
                    result.add(
                        FreeOrderProgressVO(
                            1 xor label,
                            "第${indexHead + indexSize + 1}单", "/pages/home/home", amount
                        )
                    )
                } else {
                    result.add(
                        FreeOrderProgressVO(
                            if (label != 0) 0 else 2,
                            "第${indexHead + indexSize + 1}单", null, amount
                        )
                    )
                }

                indexHead += 1
            }
        }
        // Cards are rebuilt only when the DTO has a list; a null list leaves the card adapter's
        // previous data in place.
        freeOrderDTO.freeChargeCards?.also {
            card = ArrayList(10)
            it.forEach {
                card!!.add(
                    FreeOrderCardVO(
                        it.state, "价值" + MoneyUtil.formatMoney(it.amount) + "元",
                        null, it.freeChargeBeginDate, it.freeChargeEndDate
                    )
                )
            }
        }

        // The markup is rendered by HtmlFont, with the three counts shown in a red, larger font.
        val des = "本月已完成<font color='#FF5349' size=15>${freeOrderDTO.orderQuantity}</font>单" +
                " | 解锁<font color='#FF5349' size=15>${freeOrderDTO.freeChargeCardQuantity}</font>张免单卡 | "+
                "已使用<font color='#FF5349' size=15>${freeOrderDTO.usedFreeChargeCardQuantity}</font>张"
        progressAdapter.setNewData(result)
        card?.also {
            cardAdapter.setNewData(it)
        }
        itemView.findViewById<TextView>(R.id.freeOrderTv).text = resetTips
        itemView.findViewById<TextView>(R.id.freeOrderDes).text = HtmlFont.toSpanned(mContext, des)

        // Both branches set visibility, so the line never depends on the view's earlier state. A
        // null or zero previous count hides it.
        freeOrderDTO.previousOrderQuantity?.takeIf {
            it >= 1
        }?.run {
            itemView.findViewById<TextView>(R.id.preOrderCount).run {
                setVisible(true)
                text = HtmlFont.toSpanned(this@FreeOrderHolder.mContext,
                    "(上个周期已完成${freeOrderDTO.previousOrderQuantity}单)")
            }
        } ?: kotlin.run {
            itemView.findViewById<TextView>(R.id.preOrderCount).setVisible(false)
        }

        cardAdapter.itemChildClickWithTrigger { _, view, position ->
            val vo = cardAdapter.data[position]
            when (view.id) {
                R.id.freeOrderCardStatus -> {
                    // Only cards in state 4 react, and closing their dialog opens the home route.
                    vo.state?.takeIf {
                        it == 4
                    }?.also {
                        freeCardDialog = if (freeCardDialog == null) FreeCardDialog() else freeCardDialog
                        freeCardDialog?.show(manager, "free_card_dialog")
                        freeCardDialog?.run {
                            setDismissCallback {
                                BizRouterUtil.openRoute(this@FreeOrderHolder.mContext, "/pages/home/home", null)
                            }
                        }
                    }
                }
            }
        }

        // The rule icon opens the web activity with the VIP interest URL as its protocol extra.
        itemView.findViewById<ImageView>(R.id.freeOrderRule).clickWithTrigger {
                ARouter.getInstance().build("/web/activity")
                        .withString("protocol", Constants.vipInterestUrl)
                        .navigation()
            }

    }

    /**
     * Builds a fresh dialog for each click that shows the slot's payment limit. Closing it opens
     * the slot's route, which in the list built above is non-null only for the next slot.
     */
    fun showFreeRuleDialog(vo: FreeOrderProgressVO) {
        val ruleDialog = FreeRuleDialog()
        ruleDialog.also { dialog ->
            dialog.setAmount(vo.limitPaymentAmount)
            dialog.show(manager, "free_rule_dialog")
            dialog.setDismissCallback {
                BizRouterUtil.openRoute(mContext, vo.route, null)
            }
        }


    }
}
