/*
 * Holds one goods pool as returned by the server: its id, image, type, priority, titles and the
 * list of products it contains. Getters return the stored values unchanged, so any boxed or
 * reference field may be null.
 */
package com.selravik.user.ui.api.dto;

import com.selravik.common.SpuDTO;
import com.selravik.commonlib.NotProguard;

import java.util.List;

@NotProguard
public class GoodsPoolResponsDTO {

    public Long id;
    public String imageUrl;
    public Long poolType;
    /**
     * Stored as sent. This class does no sorting by priority; any ordering is left to the code
     * that reads it.
     */
    public Long priority;
    /**
     * May be null or empty when the pool has no products. Callers iterating it must check for null
     * first.
     */
    public List<SpuDTO> spus;
    public String subTitle;
    public String title;

    public Long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Long getPoolType() {
        return poolType;
    }

    public Long getPriority() {
        return priority;
    }

    public List<SpuDTO> getSpus() {
        return spus;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPoolType(Long poolType) {
        this.poolType = poolType;
    }

    public void setPriority(Long priority) {
        this.priority = priority;
    }

    public void setSpus(List<SpuDTO> spus) {
        this.spus = spus;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
