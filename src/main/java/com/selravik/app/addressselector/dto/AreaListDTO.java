package com.selravik.app.addressselector.dto;

import com.selravik.commonlib.NotProguard;

/**
 * One administrative area (province, city, county or town) returned by area/listByParentId.
 */
@NotProguard
public class AreaListDTO {

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
