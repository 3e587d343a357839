/*
 * Carries one SKU line of a settlement request, made up of a promotion id, a SKU id and a
 * quantity, and lets it cross Android component boundaries as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, promotionId, quantity and then
 * skuId, which is not the order the fields are declared in. Each field is boxed and written with
 * writeValue, so null values survive the round trip.
 */
package com.selravik.app.settlement.dto.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.selravik.commonlib.NotProguard;

@NotProguard
public class SkuListBean implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<SkuListBean> CREATOR = new Creator<SkuListBean>() {
        @Override
        public SkuListBean createFromParcel(Parcel in) {
            return new SkuListBean(in);
        }

        @Override
        public SkuListBean[] newArray(int size) {
            return new SkuListBean[size];
        }
    };

    public static Creator<SkuListBean> getCREATOR() {
        return CREATOR;
    }

    public Integer promotionId;
    public Long skuId;
    public Integer quantity;

    public Integer getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Integer promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Long getSkuId() {
        return skuId;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }


    /**
     * Leaves all three fields null until the setters or direct field writes fill them.
     */
    public SkuListBean(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each value, so a null field is written as null and
        // not as zero.
        dest.writeValue(promotionId);
        dest.writeValue(quantity);
        dest.writeValue(skuId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SkuListBean(Parcel in) {
        // Reads must follow the write order exactly; swapping two of them would cast a value of
        // the wrong type and fail.
        promotionId = (Integer) in.readValue(Integer.class.getClassLoader());
        quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        skuId = (Long) in.readValue(Long.class.getClassLoader());
    }
}
