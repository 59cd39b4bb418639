/*
 * Creates Retrofit services for a subclass's base URL, with Gson conversion and an OkHttp client
 * whose connect timeout defaults to 5 seconds. handleOkHttpBuilder lets subclasses adjust the
 * builder before the client is built.
 */
package com.android.ktlibrary.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

abstract class BaseRetrofitClient {
    protected abstract fun getBaseUrl(): String

    protected open fun getTimeOut() = 5L

    protected open fun handleOkHttpBuilder(builder: OkHttpClient.Builder) {

    }

    private val okHttpClient: OkHttpClient
        get() {
            val builder = OkHttpClient.Builder()
                    .connectTimeout(getTimeOut(), TimeUnit.SECONDS)
            handleOkHttpBuilder(builder)
            return builder.build()
        }

    fun <S> getService(serviceClass: Class<S>): S {
        return Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(getBaseUrl())
                .build()
                .create(serviceClass)
    }
}
