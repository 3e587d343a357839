/*
 * Holds one delivery address as nullable fields with getters and setters, builds a joined
 * region-id string, and writes the address to the private "UserAddr" SharedPreferences. Each id
 * and name is a wrapper type, so an unset value stays null. Both getRegionIds and
 * saveToPreferences skip null fields rather than writing defaults.
 */
package com.selravik.commonlib.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.utils.StringUtils;

import java.util.ArrayList;

public class DeliveryAddress
{
  /**
   * addressId is saved under "ID". Each field below has its own short key in saveToPreferences,
   * e.g. cityId as "CI_ID" and cityName as "CI_N".
   */
  public Integer addressId;
  public String addrDetail;
  public String consigneeName;
  public Boolean isDefault;
  public String label; // 标签
  public String mobile;
  public String countryName;
  public String cityName;
  public String provinceName;
  public String townName;
  public Integer countryId;
  public Integer cityId;
  public Integer provinceId;
  public Integer townId;

  public String getAddrDetail() {
    return addrDetail;
  }

  public Integer getCityId() {
    return cityId;
  }

  public String getCityName() {
    return cityName;
  }

  public String getConsigneeName() {
    return consigneeName;
  }

  public Integer getCountryId() {
    return countryId;
  }

  public String getCountryName() {
    return countryName;
  }

  public Integer getAddressId() {
    return addressId;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Collects the non-null ids in the fixed order province, city, country, town and passes them to
   * StringUtils.join with "-". For example, provinceId 11, cityId null, countryId 105 and townId
   * null give the list ["11", "105"]. With every id null the list is empty.
   */
  public String getRegionIds(){
    // Capacity 4 matches the four ids that can be added.
    ArrayList<String> ids = new ArrayList<>(4);
    if(provinceId != null){
      ids.add(provinceId.toString());
    }
    if(cityId != null){
      ids.add(cityId.toString());
    }
    if(countryId != null){
      ids.add(countryId.toString());
    }
    if(townId != null){
      ids.add(townId.toString());
    }

    return StringUtils.join("-", ids);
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

  public Boolean getDefault() {
    return isDefault;
  }

  /**
   * 将地址信息保存到SharedPreference中
   */
  public void saveToPreferences() {
    // Needs BaseApplication.instance to be set and its component to supply a Context. Every key
    // below is removed from and written to this "UserAddr" file.
    SharedPreferences sharedPreferences = BaseApplication.instance.getComponent().getContext().getSharedPreferences("UserAddr", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // Every key is removed first, so a null field leaves no earlier saved value under its key.
    for (String key : new String[] {"ID", "P_ID", "CI_ID", "CO_ID", "T_ID", "P_N", "CI_N", "CO_N", "T_N", "ADDR_DETAIL", "CONSIGNEE_NAME", "CE_MOBILE", "LABEL", "DEFAULT"}) { editor.remove(key); }
    // Ids are unboxed and stored with putInt, so they must be read back with getInt under the same
    // key names.
    if (getAddressId() != null)
    {
      editor.putInt("ID", getAddressId());
    }
    if (getProvinceId() != null)
    {
      editor.putInt("P_ID", getProvinceId());
    }
    if (getCityId() != null)
    {
      editor.putInt("CI_ID", getCityId());
    }
    if (getCountryId() != null)
    {
      editor.putInt("CO_ID", getCountryId());
    }
    if (getTownId() != null)
    {
      editor.putInt("T_ID", getTownId());
    }
    if (getProvinceName() != null)
    {
      editor.putString("P_N", getProvinceName());
    }
    if (getCityName() != null)
    {
      editor.putString("CI_N", getCityName());
    }
    if (getCountryName() != null)
    {
      editor.putString("CO_N", getCountryName());
    }
    if (getTownName() != null)
    {
      editor.putString("T_N", getTownName());
    }
    if (getAddrDetail() != null)
    {
      editor.putString("ADDR_DETAIL", getAddrDetail());
    }
    if (getConsigneeName() != null)
    {
      editor.putString("CONSIGNEE_NAME", getConsigneeName());
    }
    if (getMobile() != null)
    {
      editor.putString("CE_MOBILE", getMobile());
    }
    if (getLabel() != null) // 标签
    {
      editor.putString("LABEL", getLabel());
    }
    // DEFAULT is stored with putBoolean. When isDefault is null the key stays removed, so a reader
    // finds no entry rather than false.
    if (getDefault() != null)
    {
      editor.putBoolean("DEFAULT", getDefault());
    }
    // commit applies the removals and puts as one batch, synchronously on the calling thread, so
    // afterwards the file holds only this address's values.
    editor.commit();
  }

  public void setAddrDetail(String addrDetail) {
    this.addrDetail = addrDetail;
  }

  public void setCityName(String cityName) {
    this.cityName = cityName;
  }

  public void setConsigneeName(String consigneeName) {
    this.consigneeName = consigneeName;
  }

  public void setCountryName(String countryName) {
    this.countryName = countryName;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public void setProvinceName(String provinceName) {
    this.provinceName = provinceName;
  }

  public void setTownName(String townName) {
    this.townName = townName;
  }

  public void setCityId(Integer cityId) {
    this.cityId = cityId;
  }

  public void setCountryId(Integer countryId) {
    this.countryId = countryId;
  }

  public void setAddressId(Integer addressId) {
    this.addressId = addressId;
  }

  public void setProvinceId(Integer provinceId) {
    this.provinceId = provinceId;
  }

  public void setTownId(Integer townId) {
    this.townId = townId;
  }

  public void setDefault(Boolean aDefault) {
    isDefault = aDefault;
  }
}
