/*
 * Base for service clients: subclasses must assign client and retrofit before createService is
 * called, or UninitializedPropertyAccessException is thrown.
 */
package network

import okhttp3.OkHttpClient
import retrofit2.Retrofit

abstract class BaseServiceClient {

    lateinit var client: OkHttpClient
    lateinit var retrofit: Retrofit

    fun <T> createService(clazz: Class<T>): T {
        return retrofit.create(clazz)
    }
}
