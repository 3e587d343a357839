/*
 * Shows product specifications, one row per attribute: the attribute name, then its values joined
 * with commas, each value shown by its alias when there is one and otherwise by its name.
 */
package com.selravik.productdetail;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selravik.app.R;
import com.selravik.commonlib.utils.StringUtils;
import com.selravik.productdetail.dto.response.ProductContentResponseDTO;

import java.util.ArrayList;
import java.util.List;

public class SpecificationAdapter extends BaseQuickAdapter<ProductContentResponseDTO.AttrListBean,BaseViewHolder> {
    public SpecificationAdapter() {
        super(R.layout.item_specification_layout);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ProductContentResponseDTO.AttrListBean item) {
        helper.setText(R.id.specificationItemName,item.getAttrName());
        List<String> valueNames=new ArrayList<>();
        // The attribute's value list must be non-null.
        for(int i=0;i<item.getAttrValueList().size();i++){
            String alias=item.getAttrValueList().get(i).getAttrValueAlias();
            String name=item.getAttrValueList().get(i).getAttrValueName();
            // Example: aliases (Navy, absent) and names (Blue, White) give Navy,White in the value
            // text view.
            valueNames.add(StringUtils.isNullOrNullString(alias)?name:alias);
        }

        helper.setText(R.id.specificationItemValue, StringUtils.join(",",valueNames));
    }
}
