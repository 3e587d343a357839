/*
 * A Retrofit interface that asks the content backend for popup data for one trigger parameter and
 * returns an RxJava Observable of the wrapped dialog DTO.
 */
package com.selravik.app.comm.api

import com.selravik.app.comm.dto.response.CommonDialogDto
import com.selravik.commonlib.network.hg.HGBaseDTO
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface CommonDialogService {

    @GET("content/popup/queryPopupInfo")
    fun queryPopupInfo(
        @Query("triggerParam")
        triggerParam: String
    ): Observable<HGBaseDTO<CommonDialogDto>>
}
