/*
 * Bottom popup whose content is a RecyclerView inserted into the base dialog layout; subclasses
 * attach an adapter and layout manager through setupRecyclerView from onContentReady.
 */
package com.selravik.app.comm;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selravik.commonlib.utils.DpUtil;

/**
 * Description: 底部弹窗基类
 */
public abstract class BottomsheetView extends HGBottomPopupDialog {

    public RecyclerView recyclerView;

    public BottomsheetView(Context context, String title) {
        super(context, title);
    }

    public void setupRecyclerView(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The base constructor calls this method, so onContentReady runs before any subclass field
     * initializers or subclass constructor body, and it can rely only on the base fields.
     */
    @Override
    public void initContent(LinearLayout parent) {

        //初始化rv
        recyclerView = new RecyclerView(context);

        LinearLayout.LayoutParams layoutParams = new
                //设置recyclerView布局参数
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpUtil.dp2px(context, 271));
        // Index 1 places the list after the layout's first child, with a fixed height of 271 dp
        // converted to pixels.
        parent.addView(recyclerView, 1, layoutParams);

        //回调方法初始化adapter和LayoutManager
        onContentReady(parent);
    }

    public abstract void onContentReady(View contentView);
}
