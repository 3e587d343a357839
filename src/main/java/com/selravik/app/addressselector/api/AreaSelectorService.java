/*
 * Retrofit endpoint that fetches the child areas of a parent id from area/listByParentId and emits
 * the wrapped list through an RxJava Observable.
 */
package com.selravik.app.addressselector.api;

import com.selravik.app.addressselector.dto.AreaListDTO;
import com.selravik.commonlib.network.hg.HGBaseDTO;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AreaSelectorService {

    /**
     * 根据上级id查找下级行政类
     */
    @GET("area/listByParentId")
    Observable<HGBaseDTO<List<AreaListDTO>>> listByParentId(@Query("parentId") Integer parentId);

}
