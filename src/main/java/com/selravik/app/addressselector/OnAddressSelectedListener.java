package com.selravik.app.addressselector;

import com.selravik.app.addressselector.dto.AreaListDTO;

/**
 * Receives the areas chosen in {@link AddressDialog}, from province down to town; levels the area
 * does not have arrive as null.
 */
public interface OnAddressSelectedListener {

    void onAddressSelected(AreaListDTO province, AreaListDTO city, AreaListDTO county, AreaListDTO town);
}
