/*
 * Builds the Retrofit service on first access and then reuses it. The base address comes from
 * resources, and replies are parsed with Gson.
 */
package com.example.cny.app.network

import com.example.cny.R
import me.hgj.jetpackmvvm.base.appContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The server's address is the string resource server_url.
 */
val apiService: ApiService by lazy {
    // Retrofit's baseUrl throws unless the address ends with a slash.
    Retrofit.Builder()
        .baseUrl(appContext.getString(R.string.server_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
