/*
 * Builds the SKU picker: each row is one sale attribute, with its name as the title and a flow
 * layout holding one tag view per attribute value. Each tag is styled from its value's state and,
 * when clickable, reports the row's attribute id, the value bean and the selection the click asks
 * for to tagClickListener. Nothing here changes a value's state, so the tags only change when the
 * data is bound again.
 */
package com.selravik.productdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.selravik.app.R;
import com.selravik.commonlib.utils.ViewUtil;
import com.selravik.commonlib.view.FlowLayout;
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO;

import java.util.List;

public class SkuClassifyListAdapter extends BaseQuickAdapter<ProductDetailResponseDTO.SpuBean.SaleAttrListBean, SkuClassifyListAdapter.SkuClassifyListHolder> {
    /**
     * Used to inflate tags and to resolve dimensions and colours; set only by the constructor.
     */
    public Context context;
    public SkuClassifyListAdapter(Context context) {
        super(R.layout.product_detial_sku_list_adapter_item_view);
        this.context=context;
    }

    @Override
    public void convert(@NonNull SkuClassifyListHolder helper, ProductDetailResponseDTO.SpuBean.SaleAttrListBean item) {
        helper.titleView.setText(item.getAttrName());
        // Rows are recycled, so the old tags are cleared first; otherwise tags from an earlier
        // bind would pile up.
        helper.tagLayout.removeAllViews();
        List<ProductDetailResponseDTO.SpuBean.SaleAttrListBean.AttrValueListBean> attrValueList=item.getAttrValueList();
        // The value list must be non-null; an empty list leaves the flow layout empty.
        for(ProductDetailResponseDTO.SpuBean.SaleAttrListBean.AttrValueListBean attrValue:attrValueList){
            final ProductDetailResponseDTO.SpuBean.SaleAttrListBean.AttrValueListBean valueBean=attrValue;
            // Inflated without a parent, so the margins are set explicitly below: 15 dp above and
            // 10 dp to the right of each tag.
            TextView valueTag = (TextView) LayoutInflater.from(context).inflate(R.layout.product_detial_sku_list_adapter_item__attr_value, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, ViewUtil.dpToPx(context, 15.0F), ViewUtil.dpToPx(context, 10.0F), 0);
            valueTag.setLayoutParams(layoutParams);

            valueTag.setText(attrValue.getShowName());
            helper.tagLayout.addView(valueTag);
            // The bean is kept as the view's tag so the value can be read back from the view.
            valueTag.setTag(attrValue);
            // 状态：1 未选中，2 已选中，3 不可选
            if(1==attrValue.getState()){
                valueTag.setBackgroundResource(R.drawable.product_detial_sku_tag_adapter_item_tag_unchecked_shape);
                valueTag.setTextColor(context.getResources().getColor(R.color.color_333333));
                valueTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The listener is read at click time, so a listener set after binding
                        // still receives the clicks.
                        if(tagClickListener!=null){
                            tagClickListener.onTagClick(item.getAttrId(),valueBean,true);
                        }
                    }
                });
            }else if(2==attrValue.getState()){
                valueTag.setBackgroundResource(R.drawable.product_detial_sku_tag_adapter_item_tag_checked_shape);
                valueTag.setTextColor(context.getResources().getColor(R.color.theme_color));
                valueTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if(tagClickListener!=null){
                            tagClickListener.onTagClick(item.getAttrId(),valueBean,false);
                        }
                    }
                });
            }else if(3==attrValue.getState()){
                // State 3 tags are grey and not clickable; a state outside 1 to 3 keeps the
                // inflated layout's default look and gets no listener at all.
                valueTag.setBackgroundResource(R.drawable.product_detial_sku_tag_adapter_item_tag_disabled_shape);
                valueTag.setTextColor(context.getResources().getColor(R.color.color999999));
                valueTag.setOnClickListener(null);
            }
        }
    }

    public class SkuClassifyListHolder extends BaseViewHolder {
        public final TextView titleView;
        public final FlowLayout tagLayout;
        public SkuClassifyListHolder(View adapterView) {
            super(adapterView);
            titleView=adapterView.findViewById(R.id.product_detail_sku_tag_adapter_item_title);
            tagLayout=adapterView.findViewById(R.id.sku_tag_adapter_item_flowLayout);
        }
    }

    public interface OnSkuTagClickListener{
       /**
        * id is the attribute id of the row, not an id of the value.
        */
       void onTagClick(int id, ProductDetailResponseDTO.SpuBean.SaleAttrListBean.AttrValueListBean attrValue,boolean isChecked);
    }
    public OnSkuTagClickListener tagClickListener;
    public void setTagClickListener(OnSkuTagClickListener listener){
        this.tagClickListener=listener;
    }
}
