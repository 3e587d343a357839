/*
 * Binds each order-status entry to a my_order_item row with a title, an icon and either a gift
 * icon or a red count badge. For every number view it changes, convert also reports the visibility
 * change to the GrowingIO agent. The gift icon and the badge are never shown together.
 */
package com.selravik.user.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.selravik.app.R;
import com.selravik.commonlib.utils.DpUtil;
import com.selravik.user.ui.vo.MyOrderVo;

public class MyOrderAdapter extends BaseQuickAdapter<MyOrderVo, BaseViewHolder> {

    public MyOrderAdapter() {
        super(R.layout.my_order_item);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MyOrderVo item) {
        helper.setText(R.id.order_title, item.getTitle());
        helper.setImageDrawable(R.id.orderIv, item.getIcon());
        ImageView giftView = helper.getView(R.id.commentGiftIv);
        TextView numView = helper.getView(R.id.orderNum);
        // Showing the comment gift replaces the count badge entirely, whatever the order count is.
        if (item.isShowCommentGift()){
            numView.setVisibility(View.GONE);
            // This tracking call is paired with each visibility change of the number view. The
            // gift view's changes are not reported.
            VdsAgent.onSetViewVisibility(numView, View.GONE);
            giftView.setVisibility(View.VISIBLE);
        } else {
            giftView.setVisibility(View.GONE);
            numView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(numView, View.VISIBLE);
            // The count badge appears only for a positive count. Zero or a negative count falls to
            // the hiding branch below.
            if (item.getOrderNum() > 0) {
                numView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(numView, View.VISIBLE);
                // Both sizes use the same red background. A count of 3 gives a fixed 14x14dp
                // badge, while 25 wraps its text with 2dp side and 1dp vertical padding. Exactly
                // 10 stays fixed.
                if (item.getOrderNum() > 10) {
                    numView.setBackgroundResource(R.drawable.shape_red_8);
                    numView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    numView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    numView.setPadding(DpUtil.dp2px(mContext, 2), DpUtil.dp2px(mContext, 1),
                            DpUtil.dp2px(mContext, 2), DpUtil.dp2px(mContext, 1));
                } else {
                    numView.setBackgroundResource(R.drawable.shape_red_8);
                    // Height, width and padding are set on both paths, so a recycled row drops the
                    // size left by the other branch.
                    numView.getLayoutParams().height = DpUtil.dp2px(mContext, 14);
                    numView.getLayoutParams().width = DpUtil.dp2px(mContext, 14);
                    numView.setPadding(0, 0, 0, 0);
                }
                numView.setText(String.valueOf(item.getOrderNum()));
            } else {
                numView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(numView, View.GONE);
            }
        }
    }
}
