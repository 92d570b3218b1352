/*
 * Keeps one process-wide ApiService and rebuilds it whenever the server URL stored in
 * SessionManager differs from the one it was built with. Each build wires an OkHttp client whose
 * interceptor sends the stored session cookie and saves any new one from responses, so callers
 * never handle cookies themselves.
 */
package com.evvenex.app.data.api

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {
    /**
     * The cached service keeps the interceptor of the SessionManager passed when it was built;
     * later calls with the same URL reuse it.
     */
    private var apiService: ApiService? = null
    private var currentBaseUrl: String? = null

    fun getService(sessionManager: SessionManager): ApiService {
        val url = sessionManager.serverUrl
        
        // Re-initialize Retrofit if serverUrl changes
        if (apiService == null || currentBaseUrl != url) {
            currentBaseUrl = url

            // OkHttp interceptor to add Cookie header dynamically
            val cookieInterceptor = Interceptor { chain ->
                val original = chain.request()
                val requestBuilder = original.newBuilder()
                
                // Add cookie header
                val cookie = sessionManager.sessionCookie
                if (cookie != null) {
                    requestBuilder.addHeader("Cookie", "session=$cookie")
                }
                
                val response = chain.proceed(requestBuilder.build())
                
                // Simpan cookie dari Set-Cookie jika ada
                val setCookieHeaders = response.headers("Set-Cookie")
                for (header in setCookieHeaders) {
                    if (header.contains("session=")) {
                        // Takes the text between "session=" and the next semicolon, so
                        // "session=abc123; Path=/; HttpOnly" stores "abc123"; an empty value is
                        // ignored and the old cookie stays.
                        val cookieValue = header.substringAfter("session=").substringBefore(";").trim()
                        if (cookieValue.isNotEmpty()) {
                            sessionManager.sessionCookie = cookieValue
                        }
                    }
                }
                
                response
            }

            // Only request lines are logged so cookies and credentials stay out of the log
            val logger = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BASIC
            }

            val client = OkHttpClient.Builder()
                .addInterceptor(cookieInterceptor)
                .addInterceptor(logger)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build()

            // Retrofit rejects a base URL that is not a valid HTTP URL or does not end with "/",
            // so the stored server URL must keep its trailing slash.
            val retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            apiService = retrofit.create(ApiService::class.java)
        }

        return apiService!!
    }

    // Helper to reset instance for recreating it
    fun resetInstance() {
        // Clearing both forces the next getService call to build a new client even when the URL is
        // unchanged.
        apiService = null
        currentBaseUrl = null
    }
}
