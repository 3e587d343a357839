package com.selravik.commonlib.network.hg;

import com.selravik.commonlib.NotProguard;

/**
 * 基类 DTO，带单个数据
 */
@NotProguard
public class HGBaseDTO<T> extends HGDTO {

    /**
     * 数据; null when the response has none.
     */
    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
