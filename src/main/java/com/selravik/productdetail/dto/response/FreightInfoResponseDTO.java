/*
 * Carries a single freight description string, reachable both as a public field and through a
 * plain getter and setter.
 */
package com.selravik.productdetail.dto.response;

import com.selravik.commonlib.NotProguard;

/**
 * 运费描述信息
 */
@NotProguard
public class FreightInfoResponseDTO {

    /**
     * 运费描述
     */
    public String freightDescription;

    public String getFreightDescription() {
        return freightDescription;
    }

    public void setFreightDescription(String freightDescription) {
        this.freightDescription = freightDescription;
    }
}
