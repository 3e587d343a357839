/*
 * Binds each free-order card item to its row view, choosing the image, mask, dimming, colors and
 * time label from the item's state code. convert looks up the row's views, writes the name, then
 * runs one when branch per state. States 2 and 4 call formatFreeTime to turn a begin or end
 * timestamp into a remaining-time label measured against the device clock. The status view is
 * registered as a clickable child, so taps on it reach the adapter's child-click listener rather
 * than the item click.
 */
package com.selravik.home.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.home.vlayout.vo.FreeOrderCardVO

import java.util.Calendar
import java.util.Date

/**
 * 描述 : 免单卡适配类
 */
class FreeOrderCardAdapter : BaseQuickAdapter<FreeOrderCardVO, BaseViewHolder>(R.layout.item_free_order_card) {

    /**
     * State codes compared against item.state in convert: 1 dims the whole card and shows the
     * mask, 2 and 4 show a time label, 3 keeps the colored image without time, and 5, 6 and any
     * other value use the gray image.
     */
    private val stateCode1: Int = 1

    private val stateCode2: Int = 2

    private val stateCode3: Int = 3

    private val stateCode4: Int = 4

    private val stateCode5: Int = 5

    private val stateCode6: Int = 6

    /**
     * Holders are reused across rows, so every branch sets the card alpha, mask visibility, time
     * visibility and picture again. A null item has a null state, falls to the else branch and
     * gets an empty name.
     */
    override fun convert(helper: BaseViewHolder, item: FreeOrderCardVO?) {
        val imageView = helper.getView<ImageView>(R.id.freeOrderCard)
        val imageViewPic = helper.getView<ImageView>(R.id.freeOrderCardIv)
        val freeOrderCardMask = helper.getView<ImageView>(R.id.freeOrderCardStatusIv)
        val freeCardName = helper.getView<TextView>(R.id.freeOrderCardTv)

        val freeCardTime = helper.getView<TextView>(R.id.freeOrderCardTime)
        val freeCardStatus = helper.getView<TextView>(R.id.freeOrderCardStatus)

        val freeCardNameStr = item?.priceName ?: ""
        freeCardName?.text = freeCardNameStr

        when (item?.state) {
            stateCode4 -> {
                imageView?.alpha = 1f
                //不展示免单卡遮罩
                freeOrderCardMask.setVisible(false)
                //对应状态展示彩色的图像
                imageViewPic?.setImageResource(R.drawable.free_order_card)
                //展示时间
                freeCardTime.setVisible(true)
                // The end date drives the label in this state. A missing end date becomes 0, which
                // lies in the past and takes the timeInterval <= 0 path of formatFreeTime.
                val freeChargeEnd = item?.freeChargeEndDate ?: 0L
                val time = formatFreeTime("", freeChargeEnd)
                if (time.contains("")) {
                    freeCardTime?.text = "($time)"
                } else {
                    freeCardTime?.text = "${""}$time${""}"
                }
                //状态
                freeCardStatus?.text = ""
                //免单卡名称字体颜色
                freeCardName?.setTextColor(ContextCompat.getColor(mContext, R.color.FFA56600))
                freeCardStatus?.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color))
                // Only this state gives the status view a drawable background and the theme color.
                // The other branches set the background to null, so a reused view does not carry
                // it over.
                freeCardStatus?.background = ContextCompat.getDrawable(mContext, R.drawable.shape_width_58_g_r10)
            }
            stateCode2 -> {
                imageView?.alpha = 1f
                //不展示免单卡遮罩
                freeOrderCardMask.setVisible(false)
                //对应状态展示彩色的图像
                imageViewPic?.setImageResource(R.drawable.free_order_card)
                //展示时间
                freeCardTime.setVisible(true)
                // Unlike state 4, this state measures the remaining time toward
                // freeChargeBeginDate instead of the end date.
                val freeChargeBegin = item?.freeChargeBeginDate ?: 0L
                val time = formatFreeTime("", freeChargeBegin)
                if (time.contains("")) {
                    freeCardTime?.text = "($time)"
                } else {
                    freeCardTime?.text = "($time"
                }
                //状态
                freeCardStatus?.text = ""
                //免单卡名称字体颜色
                freeCardName?.setTextColor(ContextCompat.getColor(mContext, R.color.FFA56600))
                freeCardStatus?.setTextColor(ContextCompat.getColor(mContext, R.color.FFEFD0))
                freeCardStatus?.background = null
            }
            stateCode1 -> {
                // Half alpha on the outer card plus the visible mask overlay marks this state. The
                // status text is also set to half alpha.
                imageView?.alpha = 0.5f
                //展示免单卡遮罩
                freeOrderCardMask.setVisible(true)
                //不展示时间
                freeCardTime.setVisible(false)
                //状态
                freeCardStatus?.text = ""
                //对应状态展示黑白的图像
                imageViewPic?.setImageResource(R.drawable.free_order_card_un)
                //免单卡名称字体颜色
                freeCardName?.setTextColor(ContextCompat.getColor(mContext, R.color.color_66A56600))
                freeCardStatus?.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffffffff))
                freeCardStatus?.alpha = 0.5f
                freeCardStatus?.background = null
            }
            stateCode3 -> {
                imageView?.alpha = 1f
                //不展示免单卡遮罩
                freeOrderCardMask.setVisible(false)
                //对应状态展示彩色的图像
                imageViewPic?.setImageResource(R.drawable.free_order_card)
                //不展示时间
                freeCardTime.setVisible(false)
                //状态
                freeCardStatus?.text = ""
                //免单卡名称字体颜色
                freeCardName?.setTextColor(ContextCompat.getColor(mContext, R.color.FFA56600))
                freeCardStatus?.setTextColor(ContextCompat.getColor(mContext, R.color.FFEFD0))
                freeCardStatus?.background = null
            }

            // States 5 and 6 render identically: gray image, faded name color, faded status color,
            // no mask and no time.
            stateCode5 -> {
                imageView?.alpha = 1f
                //不展示免单卡遮罩
                freeOrderCardMask.setVisible(false)
                //对应状态展示黑白的图像
                imageViewPic?.setImageResource(R.drawable.free_order_card_un)
                //不展示时间
                freeCardTime.setVisible(false)
                //状态
                freeCardStatus?.text = ""
                //免单卡名称字体颜色
                freeCardName?.setTextColor(ContextCompat.getColor(mContext, R.color.color_66A56600))
                freeCardStatus?.setTextColor(ContextCompat.getColor(mContext, R.color.color_99FFEFD0))
                freeCardStatus?.background = null
            }

            stateCode6 -> {
                imageView?.alpha = 1f
                //不展示免单卡遮罩
                freeOrderCardMask.setVisible(false)
                //对应状态展示黑白的图像
                imageViewPic?.setImageResource(R.drawable.free_order_card_un)
                //不展示时间
                freeCardTime.setVisible(false)
                //状态
                freeCardStatus?.text = ""
                //免单卡名称字体颜色
                freeCardName?.setTextColor(ContextCompat.getColor(mContext, R.color.color_66A56600))
                freeCardStatus?.setTextColor(ContextCompat.getColor(mContext, R.color.color_99FFEFD0))
                freeCardStatus?.background = null
            }
            else -> {
                // Unknown or null states get the gray image and faded name color. The status text
                // and its color are not set here, so they stay as the reused view last had them.
                imageView?.alpha = 1f
                //不展示免单卡遮罩
                freeOrderCardMask.setVisible(false)
                //不展示时间
                freeCardTime.setVisible(false)
                //对应状态展示黑白的图像
                imageViewPic?.setImageResource(R.drawable.free_order_card_un)
                freeCardName?.setTextColor(ContextCompat.getColor(mContext, R.color.color_66A56600))
                //状态
                freeCardStatus?.background = null
            }
        }

        //为item中状态添加点击事件
        helper.addOnClickListener(R.id.freeOrderCardStatus)


    }

    /**
     * Builds a label for how far endTime is from now. Past or current times return early,
     * intervals of a day or more become a rounded-up day count, and shorter intervals are labeled
     * by calendar day.
     */
    private fun formatFreeTime(suffix: String, endTime: Long): String {
        val timeInterval: Long = endTime - System.currentTimeMillis()
        //超时
        if (timeInterval <= 0) {
            return "${""}${suffix}"
        }

        // 3600 * 24 * 1000 is one day in milliseconds. The interval is divided as a float and
        // rounded up, so 1.5 days (129,600,000 ms) yields "2" and exactly one day yields "1". The
        // suffix is not appended on this path.
        if (timeInterval >= (3600 * 24 * 1000)) {
            return "${Math.ceil((timeInterval.toFloat() / (3600 * 24 * 1000)).toDouble()).toFloat().toInt()}"
        }

        // For intervals under a day, the code compares the day-of-year of now and of endTime,
        // using the default time zone and locale of Calendar.getInstance.
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        val todayOfYear = calendar.get(Calendar.DAY_OF_YEAR)

        calendar.time = Date(endTime)
        val endDateOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        if (endDateOfYear == todayOfYear) {
            //现在的时间(当天)
            if (calendar[Calendar.MINUTE] >= 0) {
                // On the same day the label is the end hour plus one, followed by 时 and the
                // suffix. For example, an end at 14:30 today gives "15时" followed by the suffix.
                val hours = calendar[Calendar.HOUR_OF_DAY] + 1
                return "$hours${"时"}${suffix}"
            } else {
                val hours = calendar[Calendar.HOUR_OF_DAY]
                return "${hours}${""}${suffix}"
            }
        } else {
            // Reached when the end time is less than a day away but on another calendar day, for
            // example now 22:00 and an end at 03:00.
            return "${""}${suffix}"
        }
    }

}
