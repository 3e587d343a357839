/*
 * Binds each CouponDTO to one freight-coupon row: the deduction amount, the name and the validity
 * dates are always filled, and then the coupon state picks one of two layouts. Any state other
 * than NOT_USE shows a status label and an overlay, greys out the row and hides the checkbox. A
 * NOT_USE coupon shows its checkbox, and checkType decides whether the checkbox is enabled and
 * checked. The view holder caches the row's views once and registers the checkbox as a child-click
 * target, so taps on it reach the adapter's item-child click listener with the row position.
 */
package com.selravik.app.settlement.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selravik.app.R;
import com.selravik.app.settlement.dto.response.CouponDTO;
import com.selravik.commonlib.utils.MoneyUtil;
import com.selravik.commonlib.view.PriceUtils;

import java.text.SimpleDateFormat;

public class FreightCouponAdapter extends BaseQuickAdapter<CouponDTO, FreightCouponAdapter.FreightCouponViewHolder> {


    public FreightCouponAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull FreightCouponViewHolder helper, CouponDTO item) {
        // The formatted text and the amount as a long are passed together; longValue drops any
        // fractional part of the deduction amount.
        PriceUtils.setPrice(helper.amountText, MoneyUtil.formatAmount(item.getDeductAmount()), item.getDeductAmount().longValue());

        helper.nameText.setText(item.getCouponName());

        helper.setText(R.id.couponTime, String.format("",
                new SimpleDateFormat("yyyy.MM.dd").format(item.getBeginDate()),
                new SimpleDateFormat("yyyy.MM.dd").format(item.getEndDate())));

        // A null or unrecognised state also takes this disabled branch; the label then keeps the
        // initial value of category.
        if (!"NOT_USE".equals(item.getCouponState())) {
            helper.setVisible(R.id.couponUsedDesc, true);

            String category = "";
            if ("NOT_BEGIN".equals(item.getCouponState())) {
                category = "";
            } else if ("EXPIRED".equals(item.getCouponState())) {
                category = "";
            } else if ("USED".equals(item.getCouponState())) {
                // String concatenation turns usedBy into text, whatever its type.
                category = item.getUsedBy() + "";
            } else if ("CANNOT_USE".equals(item.getCouponState())) {
                // The newline splits this label over two lines.
                category = "当前单\n不可用";
            }

            // Rows are recycled, so each branch sets the overlay, label, checkbox visibility and
            // enabled state explicitly, and a reused row does not keep the look of the coupon it
            // showed before.
            helper.disableView.setVisibility(View.VISIBLE);
            helper.setText(R.id.couponUsedDesc, category);

            setItemEnabled(false, helper);

            helper.checkBox.setVisibility(View.GONE);
        } else {
            helper.disableView.setVisibility(View.GONE);
            helper.setVisible(R.id.couponUsedDesc, false);

            helper.checkBox.setVisibility(View.VISIBLE);

            // UNABLE disables and unchecks the box. Any other checkType enables it, and only
            // CHECKED ticks it, so a null checkType gives an enabled, unticked box.
            if ("UNABLE".equals(item.getCheckType())) {
                setItemEnabled(false, helper);
                helper.setEnabled(R.id.couponItemCb, false);
                helper.checkBox.setChecked(false);
            } else {
                setItemEnabled(true, helper);
                helper.setEnabled(R.id.couponItemCb, true);
                helper.checkBox.setChecked("CHECKED".equals(item.getCheckType()));
            }
        }
    }

    /**
     * Greys out the whole row and its two text views; the checkbox is enabled or disabled
     * separately through its id.
     */
    public void setItemEnabled(boolean enable, FreightCouponViewHolder helper) {
        helper.itemView.setEnabled(enable);
        helper.amountText.setEnabled(enable);
        helper.nameText.setEnabled(enable);
    }

    public class FreightCouponViewHolder extends BaseViewHolder {

        public CompoundButton checkBox;
        public TextView amountText;
        public TextView nameText;
        public View disableView;


        public FreightCouponViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.couponItemCb);
            amountText = view.findViewById(R.id.couponAmountTv);
            nameText = view.findViewById(R.id.couponName);

            disableView = view.findViewById(R.id.couponDisableVG);

            // Routes checkbox taps to the adapter's OnItemChildClickListener rather than the item
            // click listener.
            addOnClickListener(R.id.couponItemCb);
        }
    }
}
