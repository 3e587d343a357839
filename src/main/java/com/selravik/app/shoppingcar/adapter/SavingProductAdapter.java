/*
 * Binds each SavingItemVO in the savings-detail list to a row inflated from
 * item_saving_desc_content. Each row gets three text views filled in: the item's formatted saving
 * amount, its description and its SKU count.
 */
package com.selravik.app.shoppingcar.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selravik.app.R;
import com.selravik.app.shoppingcar.vo.SavingItemVO;
import com.selravik.commonlib.utils.MoneyUtil;

import app.text.CommonUtils;

/**
 * @description:节省明细列表的item
 */

public class SavingProductAdapter extends BaseQuickAdapter<SavingItemVO, BaseViewHolder> {
    public SavingProductAdapter() {
        super(R.layout.item_saving_desc_content);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SavingItemVO aItem) {
        // The amount is formatted by MoneyUtil.formatMoney and then put into a fresh builder
        // before being shown.
        holder.setText(R.id.saving_amount, CommonUtils.newBuilderFromString("").append(MoneyUtil.formatMoney(aItem.getSavingAmount())).toString());
        holder.setText(R.id.saving_desc, aItem.getSavingDesc());
        holder.setText(R.id.saving_sku_num, aItem.getSkuNum() + "");
    }
}
