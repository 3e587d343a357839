/*
 * Adapter that shows service entries, each row pairing a plain-text title with a description
 * turned into styled text by HtmlFont. The constructor is protected and leaves the context field
 * unset, so the creator must assign context before rows are bound, because convert passes it to
 * HtmlFont.
 */
package com.selravik.productdetail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selravik.app.R;
import com.selravik.commonlib.utils.html.HtmlFont;
import com.selravik.productdetail.dto.response.ServiceInfoResponseDTO;

public class ServiceInfoListAdapter extends BaseQuickAdapter<ServiceInfoResponseDTO, ServiceInfoListAdapter.ServiceInfoListHolder> {
    public Context context;

    @Override
    public void convert(@NonNull ServiceInfoListHolder holder, ServiceInfoResponseDTO item) {
        holder.titleView.setText(item.getServiceTitle());
        holder.descriptionView.setText(
                HtmlFont.toSpanned(context,item.getServiceDescription()));
    }

    protected ServiceInfoListAdapter() {
        super(0);
    }


    public class ServiceInfoListHolder extends BaseViewHolder {
        public final TextView titleView;
        public final TextView descriptionView;
        public ServiceInfoListHolder(View adapterView) {
            super(adapterView);
            // Both views are found once per holder and reused each time convert rebinds the row.
            titleView = adapterView.findViewById(R.id.serviceTitle);
            descriptionView = adapterView.findViewById(R.id.serviceDescription);
        }
    }
}
