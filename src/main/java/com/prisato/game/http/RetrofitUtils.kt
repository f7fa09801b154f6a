/*
 * Builds the ApiList service. Each getService call creates a new OkHttp client and Retrofit
 * instance, so the base URL is read from ApiUrl.API_BASE_URL at call time. Every request gets a
 * token header taken from PreUtils when it is sent, then passes through a logging interceptor.
 * Connections use TLS that checks certificates against the platform's default trust store.
 * Responses are converted by a lenient Gson that leaves HTML characters unescaped.
 */
package com.prisato.game.http

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.prisato.game.http.logging.Level
import com.prisato.game.http.logging.LoggingInterceptor
import com.prisato.game.utils.PreUtils
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitUtils {
    private var mRetrofit: Retrofit? = null
    var gson: Gson = GsonBuilder()
        .disableHtmlEscaping().setLenient()
        .create()

    private fun newInstance(): Retrofit {
        mRetrofit = null
        // The second connectTimeout overrides the first; both are 35 seconds. The pool keeps up to
        // 5 idle connections for 1 second. Retries on connection failure are off, so a failed
        // connect reaches the subscriber's onError.
        val builder = OkHttpClient.Builder()
            .connectTimeout(35, TimeUnit.SECONDS)
            .connectTimeout(35000, TimeUnit.MILLISECONDS)
            .readTimeout(35000, TimeUnit.MILLISECONDS)
            .connectionPool(ConnectionPool(5, 1, TimeUnit.SECONDS))
            .sslSocketFactory(createSSLSocketFactory()!!, xtm)
            .addInterceptor { chain ->
                val builder: Request.Builder = chain.request().newBuilder()
                // The token is read on each request, so a new login takes effect on the next call
                // without rebuilding the client.
                val token = PreUtils.get("token", "") as String
                return@addInterceptor chain.proceed(
                    builder.addHeader("token", token).build()
                )
            }
            .addInterceptor(
                LoggingInterceptor.Builder()
                    .loggable(false)
                    .setLevel(Level.BASIC)
                    .log(Log.INFO)
                    .request("Request")
                    .response("Response")
                    .build()
            )
            .retryOnConnectionFailure(false)
        mRetrofit = Retrofit.Builder()
            .client(builder.build())
            .baseUrl(ApiUrl.API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
        return mRetrofit!!
    }


    private fun createSSLSocketFactory(): SSLSocketFactory? {
        var sslSocketFactory: SSLSocketFactory? = null
        try {
            val sc: SSLContext = SSLContext.getInstance("TLS")
            // No key managers are given, so no client certificate is sent; server certificates are
            // checked by xtm.
            sc.init(null, arrayOf<TrustManager>(xtm), SecureRandom())
            sslSocketFactory = sc.socketFactory
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
        // Null is returned if TLS setup fails, and the !! in newInstance then throws.
        return sslSocketFactory
    }

    @JvmStatic
    fun getService(): ApiList {
        return newInstance().create(ApiList::class.java)
    }

    // 使用系统默认的证书校验
    private val xtm: X509TrustManager = systemTrustManager()

    /**
     * Initialising with a null KeyStore loads the system's default CA certificates. first throws
     * if the factory yields no X509TrustManager.
     */
    private fun systemTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }
}
