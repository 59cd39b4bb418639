/*
 * Singleton Retrofit client that uses AppConfig.BASE_URL and exposes AppService through the base
 * client's getService.
 */
package com.android.live.model.api

import com.android.ktlibrary.net.BaseRetrofitClient
import com.android.live.AppConfig

object AppRetrofitClient : BaseRetrofitClient() {

    override fun getBaseUrl() = AppConfig.BASE_URL

    fun homeService(): AppService = getService(AppService::class.java)
}
