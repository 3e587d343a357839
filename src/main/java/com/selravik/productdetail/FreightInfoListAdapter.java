/*
 * RecyclerView adapter that shows one freight description per row, turning each item's description
 * into styled text with HtmlFont and putting it into the holder's TextView.
 */
package com.selravik.productdetail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selravik.app.R;
import com.selravik.commonlib.utils.html.HtmlFont;
import com.selravik.productdetail.dto.response.FreightInfoResponseDTO;

public class FreightInfoListAdapter extends BaseQuickAdapter<FreightInfoResponseDTO, FreightInfoListAdapter.FreighInfoListHolder> {
    public FreightInfoListAdapter() {
        // Starts with no data; rows appear once a list is given to the adapter.
        super(R.layout.item_product_freigh_info, null);
    }

    @Override
    public void convert(@NonNull FreighInfoListHolder holder, FreightInfoResponseDTO item) {
        holder.freightDescriptionView.setText(
                HtmlFont.toSpanned(mContext, item.getFreightDescription())
        );
    }


    public class FreighInfoListHolder extends BaseViewHolder {
        public final TextView freightDescriptionView;

        public FreighInfoListHolder(View adapterView) {
            super(adapterView);
            // The description view is looked up once per holder and reused on every convert call.
            freightDescriptionView = adapterView.findViewById(R.id.freightDescription);
        }
    }
}
