/*
 * Binds each SocialItemBean into an item_social_share row, using its icon resource as the image
 * view's background and its text as the label.
 */
package com.selravik.app.comm;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selravik.app.R;
import com.selravik.app.comm.bean.SocialItemBean;

public class SocialShareAdapter extends BaseQuickAdapter<SocialItemBean, BaseViewHolder> {
    public SocialShareAdapter() {
        super(R.layout.item_social_share);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SocialItemBean item) {
        holder.setBackgroundRes(R.id.socialItemIv, item.iconRes);
        holder.setText(R.id.socialItemTv, item.text);
    }
}
