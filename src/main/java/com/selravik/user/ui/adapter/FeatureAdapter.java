/*
 * Fills a sectioned list of feature tiles: header rows come from convertHead and item rows from
 * convert. Both read a FeatureSection. Item rows show a title, an icon and an optional red count
 * badge. Header rows show a title, an optional spacer and an optional arrow with a clickable
 * right-hand text. Each bind resets both the visibility and the size of every optional view, so
 * reused rows never keep state from an earlier item.
 */
package com.selravik.user.ui.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selravik.app.R;
import com.selravik.commonlib.utils.DpUtil;
import com.selravik.user.ui.vo.FeatureSection;

public class FeatureAdapter extends BaseSectionQuickAdapter<FeatureSection, BaseViewHolder> {

    /**
     * Both layout ids are zero and the list starts with no data. Because the constructor is
     * protected, only this package or a subclass can create the adapter.
     */
    protected FeatureAdapter() {
        super(0, 0, null);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FeatureSection item) {
        helper.setText(R.id.feature_title, item.t.getTitle());
        helper.setImageDrawable(R.id.feature_iv, item.t.getIcon());

        // The badge is shown only for a positive count. Zero or a negative count takes the hidden
        // branch.
        if (item.t.getAlertNum() > 0){
            TextView alert = helper.getView(R.id.feature_alert_num);
            // In this helper, setGone with true makes the view visible and false sets it to GONE.
            helper.setGone(R.id.feature_alert_num, true);
            // more than 10: the badge wraps the text instead of a fixed circle
            if (item.t.getAlertNum() > 10){
                // Up to 10, the badge is a fixed 14dp circle. Above 10 it becomes a pill that
                // wraps its text. For example, 7 gets the circle and 12 gets the pill; exactly 10
                // still uses the circle.
                alert.setBackgroundResource(R.drawable.shape_white_line_red_radius8);
                // The layout params are changed in place. Both branches set height, width and
                // padding, so a recycled badge never keeps the other branch's size.
                alert.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                alert.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                alert.setPadding(DpUtil.dp2px(mContext, 2), DpUtil.dp2px(mContext, 1),
                        DpUtil.dp2px(mContext, 2), DpUtil.dp2px(mContext, 1));
            }else {
                alert.setBackgroundResource(R.drawable.shape_circle_red_6);
                alert.getLayoutParams().height = DpUtil.dp2px(mContext, 14);
                alert.getLayoutParams().width = DpUtil.dp2px(mContext, 14);
                alert.setPadding(0, 0, 0, 0);
            }
            alert.setText(String.valueOf(item.t.getAlertNum()));
        } else {
            helper.setGone(R.id.feature_alert_num, false);
            // The text is still written while the badge is hidden, so the view holds "0" or the
            // negative value.
            helper.setText(R.id.feature_alert_num, String.valueOf(item.t.getAlertNum()));
        }
    }

    @Override
    public void convertHead(BaseViewHolder helper, FeatureSection item){
        // A spacer height of zero hides the spacer. Any other value is shown and applied directly
        // as the view's height in pixels.
        if (item.getSpaceHeight() == 0){
            helper.setGone(R.id.mine_head_space, false);
        } else {
            helper.setGone(R.id.mine_head_space, true);
            helper.getView(R.id.mine_head_space).getLayoutParams().height = item.getSpaceHeight();
        }

        // An arrow resource of zero hides both the arrow and the right-hand text. Otherwise the
        // drawable is shown and text_right is registered for child clicks, so taps reach the
        // adapter's item-child click listener.
        if (item.getArrowRes() == 0){
            helper.setGone(R.id.mine_head_arrow, false);
            helper.setGone(R.id.text_right, false);
        } else {
            helper.setGone(R.id.mine_head_arrow, true);
            helper.setGone(R.id.text_right, true);
            helper.setImageDrawable(R.id.mine_head_arrow, mContext.getResources().getDrawable(item.getArrowRes()));
            helper.addOnClickListener(R.id.text_right);
        }

        helper.setText(R.id.section_title, item.header);
    }
}
