/*
 * Binds each service entry to a my_service_item row with its title and icon. The base quick
 * adapter calls convert for every bound position, and the adapter keeps no state of its own.
 */
package com.selravik.user.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selravik.app.R;
import com.selravik.user.ui.vo.MyServiceVo;

public class MyServiceAdapter extends BaseQuickAdapter<MyServiceVo, BaseViewHolder> {

    public MyServiceAdapter() {
        super(R.layout.my_service_item);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MyServiceVo item) {
        helper.setText(R.id.myServiceTitle, item.getTitle());
        helper.setImageDrawable(R.id.myServiceIv, item.getIcon());
    }
}
