/*
 * Binds a list of AddressDTO items to rows inflated from item_user_address. Each row shows
 * getShowName's text in a TextView that the holder looks up once, when the row is created.
 */
package com.selravik.app.address;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selravik.app.R;
import com.selravik.app.address.dto.AddressDTO;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<AddressDTO, AddressAdapter.AddressViewHolder> {
    public AddressAdapter(Context context, List<AddressDTO> data) {
        super(R.layout.item_user_address, data);
    }

    @Override
    public void convert(@NonNull AddressAdapter.AddressViewHolder helper, AddressDTO item) {
        helper.showNameView.setText(item.getShowName());
    }

    /**
     * Keeps the row's address TextView so that convert does not repeat findViewById on every bind.
     */
    public class AddressViewHolder extends BaseViewHolder{
        public TextView showNameView;

        public AddressViewHolder(View view) {
            super(view);
            showNameView = view.findViewById(R.id.item_address_show);
        }
    }
}
