/*
 * Carries one delivery address between the address API, the address screens and the common
 * library's DeliveryAddress, and it can also travel through an Android Parcel. Regions run
 * province, city, county and town, each with a nullable id and name. convert and toDeliveryAddress
 * map to and from DeliveryAddress, while getAddressArea, getShowName and getAddrId build display
 * text and an id path from those levels. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order.
 */
package com.selravik.app.address.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.selravik.commonlib.NotProguard;
import com.selravik.commonlib.user.DeliveryAddress;
import com.selravik.commonlib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@NotProguard
public class AddressDTO implements Parcelable{
    /**
     * Every field is a boxed type or a String, so null marks a value that was never supplied, and
     * the parcel code keeps that null.
     */
    public Integer cityId;
    public String cityName;
    public String addrDetail;
    public String consignee;
    public Integer countyId;
    public String countyName;
    public String addrArea;
    public Integer id;
    /**
     * getDefault and isIsDefault both read this single field, and setDefault and setIsDefault both
     * write it.
     */
    public Boolean isDefault;
    public String mobile;
    public Integer provinceId;
    public String provinceName;
    public Integer townId;
    public String townName;
    public String label;
    public Boolean shareAddress;
    public String ownerType;

    public String getAddrArea() {
        return addrArea;
    }

    public String getAddrDetail() {
        return addrDetail;
    }

    public Integer getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getConsignee() {
        return consignee;
    }

    public Integer getCountyId() {
        return countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public Boolean getDefault() {
        return isDefault;
    }

    public Integer getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public Integer getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public Integer getTownId() {
        return townId;
    }

    public String getTownName() {
        return townName;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Turns a missing value into false so that callers never unbox null, while the field itself
     * stays null.
     */
    public Boolean getShareAddress(){
        return shareAddress==null?false:shareAddress;
    }

    public void setShareAddress(Boolean shareAddress) {
        this.shareAddress = shareAddress;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    /**
     * DeliveryAddress names the county level "country", so its country id and name fill countyId
     * and countyName. addrArea, shareAddress and ownerType are not copied and stay null, and
     * address must not be null.
     */
    public static AddressDTO convert(DeliveryAddress address) {
        AddressDTO dto = new AddressDTO();
        dto.setId(address.getAddressId());
        dto.setProvinceId(address.getProvinceId());
        dto.setCityId(address.getCityId());
        dto.setCountyId(address.getCountryId());
        dto.setTownId(address.getTownId());
        dto.setProvinceName(address.getProvinceName());
        dto.setCityName(address.getCityName());
        dto.setCountyName(address.getCountryName());
        dto.setTownName(address.getTownName());
        dto.setAddrDetail(address.getAddrDetail());
        dto.setMobile(address.getMobile());
        dto.setConsignee(address.getConsigneeName());
        dto.setLabel(address.getLabel());
        dto.setIsDefault(address.getDefault());
        return dto;
    }

    /**
     * Reverses convert with the same county-to-country mapping. addrArea, shareAddress and
     * ownerType have no counterpart here and are dropped.
     */
    public DeliveryAddress toDeliveryAddress() {
        DeliveryAddress address = new DeliveryAddress();
        address.setAddressId(getId());
        address.setProvinceId(getProvinceId());
        address.setCityId(getCityId());
        address.setCountryId(getCountyId());
        address.setTownId(getTownId());
        address.setProvinceName(getProvinceName());
        address.setCityName(getCityName());
        address.setCountryName(getCountyName());
        address.setTownName(getTownName());
        address.setAddrDetail(getAddrDetail());
        address.setMobile(getMobile());
        address.setConsigneeName(getConsignee());
        address.setLabel(getLabel());
        address.setDefault(isIsDefault());
        return address;
    }

    public Boolean isIsDefault() {
        return isDefault;
    }

    public void setAddrArea(String addrArea) {
        this.addrArea = addrArea;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setCountyId(Integer countyId) {
        this.countyId = countyId;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setProvinceId(Integer provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setTownId(Integer townId) {
        this.townId = townId;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    /**
     * %s prints a null argument as the text "null", and only townName is guarded. With province A,
     * city B, county C and town null the result is "ABC", but a null city gives "AnullC".
     */
    public String getAddressArea(){
        return String.format("%s%s%s%s",provinceName, cityName, countyName, townName==null?"":townName);
    }

    /**
     * Builds the same text as getAddressArea with addrDetail appended, and a null addrDetail
     * becomes empty text. AddressAdapter shows this string on each row.
     */
    public String getShowName(){
        return String.format("%s%s%s%s%s", provinceName, cityName, countyName, townName==null?"":townName, addrDetail==null?"":addrDetail );
    }

    /**
     * Collects the non-null ids in the order province, city, town, county, then passes the
     * separator and the list to StringUtils.join. For example, provinceId 11, cityId 1101, townId
     * null and countyId 110105 give the list [11, 1101, 110105], and when every id is null the
     * list is empty.
     */
    public String getAddrId(String split){
        List<String> ids = new ArrayList<>(4);
        if(provinceId!=null){
            ids.add(provinceId.toString());
        }
        if(cityId!=null){
            ids.add(cityId.toString());
        }
        if(townId!=null){
            ids.add(townId.toString());
        }
        if(countyId!=null){
            ids.add(countyId.toString());
        }
        return StringUtils.join(split, ids);
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Integer and Boolean fields go through writeValue so that null survives, and strings use
     * writeString. The constructor below reads in exactly this order, so a field added or moved
     * here must be changed there at the same position, or every later field is read wrongly.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addrDetail);
        dest.writeString(this.addrArea);
        dest.writeValue(this.cityId);
        dest.writeString(this.cityName);
        dest.writeString(this.consignee);
        dest.writeValue(this.countyId);
        dest.writeString(this.countyName);
        dest.writeValue(this.id);
        dest.writeValue(this.isDefault);
        dest.writeString(this.label);
        dest.writeString(this.mobile);
        dest.writeValue(this.provinceId);
        dest.writeString(this.provinceName);
        dest.writeValue(this.townId);
        dest.writeString(this.townName);
        dest.writeValue(this.shareAddress);
        dest.writeString(this.ownerType);
    }

    public AddressDTO() {
    }

    public AddressDTO(Parcel in) {
        this.addrDetail = in.readString();
        this.addrArea = in.readString();
        this.cityId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cityName = in.readString();
        this.consignee = in.readString();
        this.countyId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.countyName = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isDefault = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.label = in.readString();
        this.mobile = in.readString();
        this.provinceId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.provinceName = in.readString();
        this.townId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.townName = in.readString();
        this.shareAddress = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.ownerType = in.readString();
    }

    /**
     * Android rebuilds an AddressDTO from a Parcel through this public static field named CREATOR.
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<AddressDTO> CREATOR = new Parcelable.Creator<AddressDTO>() {
        @Override public AddressDTO createFromParcel(Parcel source) {
            return new AddressDTO(source);
        }

        @Override public AddressDTO[] newArray(int size) {
            return new AddressDTO[size];
        }
    };
}
