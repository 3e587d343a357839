/*
 * List adapter for recommendation reasons: each item is a plain string written into the
 * recommendReasonTv text view of item_recommend_reason_layout.
 */
package com.selravik.productdetail;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selravik.app.R;

//推荐理由list适配器
public class RecommendReasonAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public RecommendReasonAdapter(Context context) {
        super(R.layout.item_recommend_reason_layout);
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.recommendReasonTv, item);
    }
}
