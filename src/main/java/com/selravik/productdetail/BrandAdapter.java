/*
 * Shows product rows in a brand list: each SpuDTO becomes one item_product_brand row with its
 * name, member price and original price as text, plus its image. MoneyUtil formats both prices,
 * and HGImageLoaderManager loads the image.
 */
package com.selravik.productdetail;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selravik.app.R;
import com.selravik.commonlib.image.HGImageLoaderManager;
import com.selravik.commonlib.image.ImageLoaderOptions;
import com.selravik.commonlib.utils.MoneyUtil;
import com.selravik.common.SpuDTO;

/**
 * Only the layout id reaches the BaseQuickAdapter constructor, and the context argument goes
 * unused.
 */
public class BrandAdapter extends BaseQuickAdapter<SpuDTO, BaseViewHolder> {
    public BrandAdapter(Context context) {
        super(R.layout.item_product_brand);
    }
    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, SpuDTO data) {
        baseViewHolder.setText(R.id.brandProductTitle,data.getSpuName());
        baseViewHolder.setText(R.id.brandMemberPrice, MoneyUtil.formatPrice(data.getMemberPrice()));
        baseViewHolder.setText(R.id.brandOriginalPrice, MoneyUtil.formatPrice(data.getPrice()));
        ImageView view= baseViewHolder.getView(R.id.ivBrandProduct);
        HGImageLoaderManager.load(new ImageLoaderOptions.Builder(view, data.getImgUrl()).setDimension(4).setPlaceholder(R.drawable.placeholder).build());
    }
}
