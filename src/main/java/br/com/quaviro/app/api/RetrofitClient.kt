/*
 * Lazily builds one shared OkHttpClient and one Retrofit ApiService on top of it, both held by a
 * singleton. Each request sent through that client gets brand and app-version headers, plus a
 * bearer authorization header when a token exists, and then passes the logging interceptor, with
 * fixed connect and read timeouts.
 */
package br.com.quaviro.app.api

import br.com.quaviro.app.BuildConfig
import br.com.quaviro.app.data.AuthManager
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    internal val http: OkHttpClient by lazy {
        val logging = HttpLoggingInterceptor().apply {
            // At level NONE the logging interceptor writes nothing.
            level = HttpLoggingInterceptor.Level.NONE
        }
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val req = chain.request().newBuilder()
                    .addHeader("X-Brand",       "CartelaPlus")
                    .addHeader("X-App-Version", BuildConfig.VERSION_NAME)
                    .apply { AuthManager.token?.let { addHeader("Authorization", "Bearer $it") } }
                    .build()
                // The token is read again on each request, so a token change applies to the next
                // call without rebuilding the client.
                chain.proceed(req)
            }
            .addInterceptor(logging)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    val api: ApiService by lazy {
        // Retrofit exige que a base termine com "/"
        val base = BuildConfig.API_BASE_URL.let { if (it.endsWith("/")) it else "$it/" }
        // Passing the shared http client makes every api call carry the headers and timeouts set
        // above.
        Retrofit.Builder()
            .baseUrl(base)
            .addConverterFactory(GsonConverterFactory.create())
            .client(http)
            .build()
            .create(ApiService::class.java)
    }
}
