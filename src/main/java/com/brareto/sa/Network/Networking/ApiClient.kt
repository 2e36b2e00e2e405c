/*
 * Builds the app's Retrofit clients on one shared OkHttp client and exposes ready-made endpoint
 * proxies. The first touch of the object creates the endpoint values in order. The first of them
 * calls the client getter, which runs initOkHttp and then builds the backend Retrofit, so both
 * exist before any proxy is made. The Places client is built only when googleClient is first read,
 * and it reuses the same OkHttp client, so it gets the same logging and Authorization
 * interceptors.
 */
package com.brareto.sa.Network.Networking

import com.brareto.sa.App.AppController
import com.brareto.sa.Network.NetworkEndpoint.AuthenticationEndPoint
import com.brareto.sa.Network.NetworkEndpoint.ConversationEndPoint
import com.brareto.sa.Network.NetworkEndpoint.DelegateEndPoint
import com.brareto.sa.Network.NetworkEndpoint.GeneralEndPoint
import com.brareto.sa.Network.NetworkEndpoint.HomeEndPoint
import com.brareto.sa.Network.NetworkEndpoint.OrdersEndPoint
import com.brareto.sa.Network.NetworkEndpoint.UserEndPoint
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.Utils.Utilities.Util
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {
    /**
     * The base URL can be overridden through the sa.endpoint JVM system property; Retrofit
     * requires it to end with a slash.
     */
    val ENDPOINT: String = System.getProperty("sa.endpoint", "https://backend.example/api/")
    const val PLACESENDPOINT = "https://maps.googleapis.com/maps/api/"
    /**
     * These are cached builds: each stays null until its getter first runs, and that getter
     * returns the same instance after that.
     */
    private var retrofit: Retrofit? = null
    private var retrofit_google: Retrofit? = null
    /**
     * Both Retrofit builds share this client, which initOkHttp sets once from whichever getter
     * runs first.
     */
    var okHttpClient: OkHttpClient? = null
    /**
     * These run at object initialisation, so any first access to ApiClient builds OkHttp and the
     * backend Retrofit through the client getter.
     */
    val authApi: AuthenticationEndPoint = client.create(AuthenticationEndPoint::class.java)
    val generalApi: GeneralEndPoint = client.create(GeneralEndPoint::class.java)
    val userApi: UserEndPoint = client.create(UserEndPoint::class.java)
    val homeApi: HomeEndPoint = client.create(HomeEndPoint::class.java)
    val delegateApi: DelegateEndPoint = client.create(DelegateEndPoint::class.java)
    val order_api: OrdersEndPoint = client.create(OrdersEndPoint::class.java)
    val convApi: ConversationEndPoint = client.create(ConversationEndPoint::class.java)

    /**
     * The timeouts are in seconds, so connect and read allow 1000 s and write allows 3000 s.
     */
    private fun initOkHttp() {
        val httpClient = OkHttpClient().newBuilder()
            .connectTimeout(1000L, TimeUnit.SECONDS)
            .readTimeout(1000L, TimeUnit.SECONDS)
            .writeTimeout(3000L, TimeUnit.SECONDS)
        // Util.isALog() is checked only once, when the client is built, because the built client
        // is cached.
        if (Util.isALog()) {
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
            httpClient.addInterceptor(loggingInterceptor)
        }
        // A signed-in user's token, with its bearer prefix, goes out as Authorization on every
        // request; without one the request passes unchanged.
        httpClient.addInterceptor { chain ->
            val token = AppController.instance?.let { PreferancesHelper(it).getUserAuthToken() } ?: ""
            chain.proceed(if (token == "") chain.request() else chain.request().newBuilder().header("Authorization", token).build())
        }
        okHttpClient = httpClient.build()
    }

    val client: Retrofit
        get() {
            // Both getters check okHttpClient first, so either one may be the first to run.
            if (okHttpClient == null) initOkHttp()

            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                    .client(okHttpClient!!)
                    .baseUrl(ENDPOINT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()
            }
            return retrofit!!
        }
    val googleClient: Retrofit
        get() {
            if (okHttpClient == null) initOkHttp()

            if (retrofit_google == null) {
                retrofit_google = Retrofit.Builder()
                    .client(okHttpClient!!)
                    .baseUrl(PLACESENDPOINT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()
            }
            return retrofit_google!!
        }
}
