/*
 * Fills a bottom popup with the member's savings: a list of products, an optional freight row and
 * a summary amount. initContent inflates the layout, inserts it into the dialog at a fixed 300dp
 * height, caches the views and attaches the product adapter; updateView then writes data into
 * those cached views, so it must be called after initContent. The confirm button is hidden for VIP
 * users and otherwise opens a member purchase page.
 */
package com.selravik.app.shoppingcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selravik.app.R;
import com.selravik.app.comm.HGBottomPopupDialog;
import com.selravik.app.shoppingcar.adapter.SavingProductAdapter;
import com.selravik.app.shoppingcar.vo.SavingItemVO;
import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.utils.DpUtil;
import com.selravik.commonlib.utils.MoneyUtil;

import java.util.List;

/**
 * 会员省钱明细
 */
public class SavingDetailView extends HGBottomPopupDialog {

    public TextView productHeader;
    public TextView freightHeader;
    public TextView freightAmount;
    public TextView summaryDesc;
    public ViewGroup freightLayout;

    public SavingProductAdapter productAdapter;

    public SavingDetailView(Context context) {
        super(context, "会员省钱明细");
    }

    @Override
    public void initContent(LinearLayout contentView) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.saving_view_layout, null, false);
        // Index 1 puts the inflated body after the first child that is already there, so
        // contentView must already hold at least one child.
        contentView.addView(view, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtil.dp2px(context, 300)));

        // The inflated view is now inside contentView, so its ids can be found from there.
        productHeader = contentView.findViewById(R.id.saving_product_header);
        freightHeader = contentView.findViewById(R.id.saving_freight_header);
        freightHeader.setText(context.getString(R.string.saving_freight_header));

        // The freight row reuses the product row layout, so the same ids appear in it; the SKU
        // count is hidden because freight has none.
        freightLayout = contentView.findViewById(R.id.item_saving_freight);
        freightAmount = freightLayout.findViewById(R.id.saving_amount);

        View freightNum = freightLayout.findViewById(R.id.saving_sku_num);
        freightNum.setVisibility(View.GONE);

        TextView freightDesc = freightLayout.findViewById(R.id.saving_desc);
        freightDesc.setText("运费至少可省");

        summaryDesc = contentView.findViewById(R.id.saving_summary_desc);

        RecyclerView productRv = contentView.findViewById(R.id.saving_product_rv);
        productRv.setLayoutManager(new LinearLayoutManager(context));
        productAdapter = new SavingProductAdapter();
        productRv.setAdapter(productAdapter);

        // The confirm click opens the family-member purchase route through ARouter.
        setConfirmClickListener(new OnConfirmClick() {
            @Override
            public void onConfirm() {
                ARouter.getInstance().build("/pages/buy-family-member/buy-family-member").navigation();
            }
        });
    }

    /**
     * Reads the VIP flag from the application's user manager on each call, so each updateView
     * reflects the current status.
     */
    public boolean isVipUser() {
        return BaseApplication.instance.getComponent().getUserManager().isVip();
    }

    public void updateView(List<SavingItemVO> productDTOS,
                           long totalFreight, long summary,
                           String productHeaderStr) {

        // Only non-VIP users see the confirm button, since that button leads to buying membership.
        if (isVipUser()) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText("");
        }

        productHeader.setText(productHeaderStr);

        // The freight header and row appear only when totalFreight is not zero; for example, 0
        // hides both, while 500 shows them with MoneyUtil.format(500).
        if (0L == totalFreight) {
            freightHeader.setVisibility(View.GONE);
            freightLayout.setVisibility(View.GONE);
        } else {
            freightHeader.setVisibility(View.VISIBLE);
            freightLayout.setVisibility(View.VISIBLE);
            freightAmount.setText(new StringBuilder("")
                    .append(MoneyUtil.format(totalFreight))
                    .toString());
        }
        summaryDesc.setText(MoneyUtil.format(summary));

        // Replaces the whole product list with the new data.
        productAdapter.setNewData(productDTOS);

    }
}
