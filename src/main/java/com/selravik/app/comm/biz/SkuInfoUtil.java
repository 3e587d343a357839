/*
 * Recomputes the display state of every sale attribute value of an SPU from the current selection.
 * The selection maps each attribute id to a chosen value id. A value's state is decided against
 * the SPU's SKU list and a sale status derived from the SPU's state field. States are written onto
 * the attribute value beans in place, so the caller reads them back from spuBean after the call.
 */
package com.selravik.app.comm.biz;

import com.selravik.productdetail.dto.response.ProductDetailResponseDTO;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SkuInfoUtil {

    /**
     * 根据商品信息和已选的规格项更新列表中的状态。
     */
    public static void updateAttrStates(ProductDetailResponseDTO.SpuBean spuBean,
            Map<Integer, Integer> selectedMap) {
        // Attribute types are handled one at a time. Each value in a type is judged against the
        // selections made in all the other types.
        for (int j = 0; j < spuBean.getSaleAttrList().size(); j++) {

            //属性Type
            ProductDetailResponseDTO.SpuBean.SaleAttrListBean saleAttrListBean = spuBean.getSaleAttrList().get(
                    j);
            //已有的其他项 非当前遍历项的其他选中值都存到otherSets里面。
            //当前展开项的可选值去集合中找。
            Set<Integer> otherSets = new HashSet<>(4);
            // The entry for the type being walked is left out, so changing that type's own choice
            // is never blocked by its current value. Example: with selection {1→10, 2→20}, walking
            // type 1 gives otherSets {20}.
            for (Integer type : selectedMap.keySet()) {
                if (!type.equals(saleAttrListBean.getAttrId())) {
                    otherSets.add(selectedMap.get(type));
                }
            }
            for (int i = 0; i < saleAttrListBean.getAttrValueList().size(); i++) {
                //当前正遍历到的选项
                ProductDetailResponseDTO.SpuBean.SaleAttrListBean.AttrValueListBean item = saleAttrListBean.getAttrValueList()
                        .get(i);

                // The contains check runs over the values of all selected types. A selected value
                // gets state 2 and skips the SKU search.
                boolean isSelected = selectedMap.values().contains(item.getAttrValueId());
                //1. 高亮
                if (isSelected) {
                    item.setState(2);
                } else {
                    //2. 灰
                    //3. 空 排除不是可售 还有说明没有sku选项的
                    Integer itemValue = item.getAttrValueId();
                    //遍历sku列表检验, 可售的sku的属性中
                    //可能包含 未选中 + 已选中的属性,是的话可选
                    boolean isSkuListContains = false;
                    // An unselected value becomes state 1 if any SKU's value list holds every
                    // entry of otherSets plus this value. The search stops at the first such SKU.
                    // Example: with otherSets {20}, value 11 is state 1 only if some SKU lists
                    // both 20 and 11.
                    for (int g = 0; g < spuBean.getSkuList().size(); g++) {
                        ProductDetailResponseDTO.SpuBean.SkuListBean skuListBean = spuBean.getSkuList()
                                .get(g);
                        //必须可售
                        if (!isSellable(spuBean)) {
                            continue;
                        }
                        //SKU包含除正在遍历属性之外的其他种类属性的值。

                        //先满足是否包含其他属性
                        if (skuListBean.getSaleAttrValueList().containsAll(otherSets)) {
                            //包含,再满足是否包含当前属性，如果条件满足，isSkuListContains = true; 可选

                            if (skuListBean.getSaleAttrValueList().contains(itemValue)) {
                                isSkuListContains = true;
                                break;
                            } else {
                                isSkuListContains = false;
                            }
                        } else {
                            isSkuListContains = false;
                        }
                    }

                    // Reaching this line with no matching SKU, including when the SKU list is
                    // empty, gives state 3.
                    if (!isSkuListContains) {
                        item.setState(3);
                    } else {
                        item.setState(1);
                    }
                }
            }
        }
    }

    /**
     * True only for sale status 1 or 4, as computed by getSaleStatus.
     */
    public static boolean isSellable(ProductDetailResponseDTO.SpuBean productInfo) {
        int saleStatus = getSaleStatus(productInfo);
        if (saleStatus == 4) {
            return true;
        }
        return saleStatus == 1;
    }

    /**
     * Returns 1 when the state is 5. It returns 4 when the state is 4 and saleBeginDate is
     * non-null and positive. Every other case, including state 4 with a missing or zero date,
     * returns 2.
     */
    public static int getSaleStatus(ProductDetailResponseDTO.SpuBean productInfo) {
        boolean let = (5 == productInfo.getState());
        if (let) {
            return 1;

        } else {
            // 状态为4且有上架时间的返回4，其余返回2
            Long saleBeginDate = productInfo.getSaleBeginDate();
            boolean is = (4 == productInfo.getState()
                    && saleBeginDate != null
                    && 0 < saleBeginDate);
            if (is) {
                return 4;

            } else {
                return 2;
            }

        }

    }
}
