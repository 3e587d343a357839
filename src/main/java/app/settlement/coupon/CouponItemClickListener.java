/*
 * Turns a child-view click in a BaseQuickAdapter list into a coupon choice, handing the position
 * and the item there to the dialog's OnCouponClick callback.
 */
package app.settlement.coupon;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selravik.app.settlement.dialog.FreightCouponSelectDialog;
import com.selravik.app.settlement.dto.response.CouponDTO;

public final class CouponItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    private final FreightCouponSelectDialog.OnCouponClick callback;

    public CouponItemClickListener(FreightCouponSelectDialog.OnCouponClick onCouponClick) {
        callback = onCouponClick;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The cast throws ClassCastException if the adapter data holds other types, and get throws
        // for a position outside the list.
        callback.onCouponSelected(position,
            (CouponDTO) baseQuickAdapter.getData().get(position));
    }
}
