/*
 * Carries a service title and a service description as two public string fields, each with a plain
 * getter and setter that add no checks or defaults.
 */
package com.selravik.productdetail.dto.response;

import com.selravik.commonlib.NotProguard;

/**
 * 服务信息
 */
@NotProguard
public class ServiceInfoResponseDTO {

    /**
     * 服务描述
     */
    public String serviceDescription;

    /**
     * 服务标题
     */
    public String serviceTitle;

    public String getServiceDescription() {
        return serviceDescription;
    }

    public String getServiceTitle() {
        return serviceTitle;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public void setServiceTitle(String serviceTitle) {
        this.serviceTitle = serviceTitle;
    }
}
