/*
 * Bottom sheet that lists delivery addresses to pick from. onContentReady labels the sheet's
 * button and creates an empty AddressAdapter, setAddresses fills it, and tapping a row passes that
 * AddressDTO to the listener and closes the sheet. show() does nothing while the list is empty, so
 * addresses must be set before the sheet can appear.
 */
package com.selravik.app.address;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selravik.app.R;
import com.selravik.app.address.dto.AddressDTO;
import com.selravik.app.comm.BottomsheetView;

import java.util.List;

public class MyAddressView extends BottomsheetView {
    public AddressAdapter adapter;

    @Override
    public void onContentReady(View content) {
        ((TextView) content.findViewById(R.id.tv_btn)).setText("选择其他地址");

        adapter = new AddressAdapter(context, null);
        setupRecyclerView(adapter, new LinearLayoutManager(context));
    }

    public MyAddressView(Context context) {
        super(context, "配送至");
    }

    /**
     * Uses adapter, so it must run after onContentReady. A null listener installs nothing and
     * leaves any earlier click handler in place.
     */
    public void setOnItemClick(OnItemClick listener) {
        if (null != listener) {
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (null != listener) {
                        listener.onItemSelected((AddressDTO) adapter.getItem(position));
                        dismiss();
                    }
                }
            });
        }
    }

    public void setAddresses(List<AddressDTO> addresses) {
        adapter.setNewData(addresses);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // Returning before super.show() keeps an empty sheet from ever opening.
        if (adapter.getData().isEmpty()) {
            return;
        }

        super.show();
    }

    public interface OnItemClick {
        void onItemSelected(AddressDTO address);
    }


}
