/*
 * Shows one rounded avatar per family member in the list, using the item_family_header layout. The
 * base quick adapter calls convert for each bound row. convert passes the member's head image URL
 * and the image view to the shared image loader, with a default avatar as placeholder.
 */
package com.selravik.user.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selravik.app.R;
import com.selravik.commonlib.image.HGImageLoaderManager;
import com.selravik.commonlib.image.ImageLoaderOptions;
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO;

public class FamilyHeaderImageAdapter extends BaseQuickAdapter<FamilyMemberInfoResponseDTO, BaseViewHolder> {

    public FamilyHeaderImageAdapter() {
        super(R.layout.item_family_header);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FamilyMemberInfoResponseDTO item) {
        // A new options object is built on every bind, so a recycled cell always gets the URL of
        // the member now bound to it.
        HGImageLoaderManager.INSTANCE.load(new ImageLoaderOptions.Builder(helper.getView(R.id.itemFamilyIv), item.getHeadImgUrl())
                .enableRoundCorners()
                .setPlaceholder(R.drawable.avatar_default)
                .build());
    }

}
