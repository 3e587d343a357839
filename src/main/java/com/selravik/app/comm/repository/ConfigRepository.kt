/*
 * Fetches an item list by id from the config service in a suspending call, checks the response,
 * and returns its data or null.
 */
package com.selravik.app.comm.repository

import com.selravik.extensions.requireSuccessPage
import com.selravik.app.comm.api.ConfigService
import com.selravik.config.ApiServiceProvider
import com.selravik.home.dto.response.ItemListResponseDTO

class ConfigRepository {

    /**
     * 获取APP配置信息
     *
     * @param id
     */
    suspend fun getConfig(id: String): List<ItemListResponseDTO>? {
        val result = ApiServiceProvider.instance.getService(ConfigService::class.java).getItemList(id)
        // The response is checked before its data is read; a null response skips the check and
        // yields null.
        result?.requireSuccessPage()
        return result?.data
    }
}
