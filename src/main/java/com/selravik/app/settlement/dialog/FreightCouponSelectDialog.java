/*
 * Shows the freight coupons in a bottom sheet through a FreightCouponAdapter. The list can be
 * given before or after the content is built: setCoupons stores it, onContentReady creates the
 * adapter and loads whatever is stored, and later setCoupons calls push straight to the adapter.
 * setOnCouponClickListener uses the adapter, so it works only after onContentReady has run.
 * refresh re-binds every row after callers change coupon objects in place, such as their
 * checkType.
 */
package com.selravik.app.settlement.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selravik.app.R;
import com.selravik.app.comm.BottomsheetView;
import com.selravik.app.settlement.adapter.FreightCouponAdapter;
import com.selravik.app.settlement.dto.response.CouponDTO;
import com.selravik.commonlib.utils.DpUtil;
import com.selravik.commonlib.view.EmptyView;

import java.util.List;

public class FreightCouponSelectDialog extends BottomsheetView {

    public FreightCouponAdapter adapter;
    public List<CouponDTO> coupons;

    public FreightCouponSelectDialog(Context context) {
        super(context, "");
    }

    /**
     * A null listener leaves any earlier listener in place. The adapter must already exist, or the
     * call fails with a NullPointerException.
     */
    public void setOnCouponClickListener(OnCouponClick l) {
        if (l != null)
            adapter.setOnItemChildClickListener((quickAdapter, view, position) ->
                    l.onCouponSelected(position, adapter.getItem(position)));
    }

    @Override
    public void onContentReady(View contentView) {
        TextView tv_btn = contentView.findViewById(R.id.tv_btn);
        tv_btn.setText("");

        adapter = new FreightCouponAdapter(R.layout.item_coupon_settlement);
        setupRecyclerView(adapter, new LinearLayoutManager(context));

        // The empty state shows only the no-data tip, on a transparent background and with its
        // icon pushed down 20dp.
        EmptyView emptyView = new EmptyView(context);
        View emView = emptyView.getEmptyView();
        emView.setBackgroundColor(Color.TRANSPARENT);
        emptyView.showNoDataTipsOnly();
        ImageView icon = emptyView.findViewById(R.id.noIcon);
        icon.setImageResource(R.drawable.ic_no_data);
        // The cast works only if the icon's parent gives it margin layout params.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        lp.topMargin = DpUtil.dp2px(context, 20);
        adapter.setEmptyView(emptyView);

        recyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.alert_dialog_color));
        recyclerView.setPadding(DpUtil.dp2px(context, 7), DpUtil.dp2px(context, 15), DpUtil.dp2px(context, 7), 0);


        // Loads any list stored by setCoupons before the content view existed.
        adapter.setNewData(coupons);

    }



    public List<CouponDTO> getCoupons() {
        return coupons;
    }

    /**
     * The list itself is not replaced, so changes made directly to the CouponDTO objects show up
     * here.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }


    public void setCoupons(List<CouponDTO> coupons) {
        this.coupons = coupons;
        // Before onContentReady there is no adapter, so the list is only stored and is loaded once
        // the adapter is built.
        if (adapter != null)
            adapter.setNewData(coupons);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }


    public interface OnCouponClick {
        void onCouponSelected(int position,CouponDTO couponDTO);
    }


}
