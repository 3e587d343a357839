/*
 * Holds one row for a multi-type list: the item type that getItemType returns to the adapter to
 * pick a layout, a position index, and a ChooseContentBean payload, all as public fields with
 * plain accessors.
 */
package com.selravik.sale.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SubmitSalesChooseBean  implements MultiItemEntity {
    public int itemType;
    public int position;

    public ChooseContentBean getContent() {
        return content;
    }

    public void setContent(ChooseContentBean content) {
        this.content = content;
    }

    public ChooseContentBean content;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
