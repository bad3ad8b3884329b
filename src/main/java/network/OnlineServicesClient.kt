/*
 * Sets up the OkHttp client and the Retrofit instance during construction, so createService works
 * as soon as the object exists. Each request goes through GeneralInfoInterceptor, and JSON is
 * converted with the supplied Gson.
 */
package network

import android.content.Context
import com.google.gson.Gson
import com.evsanor.zubeteandroid.R
import config.GeneralInfo
import interceptor.GeneralInfoInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.util.Objects
import java.util.concurrent.TimeUnit

class OnlineServicesClient constructor(
    generalInfo: GeneralInfo,
    context: Context,
    gson: Gson
) :
    BaseServiceClient() {

    init {
        val builder: OkHttpClient.Builder =
            OkHttpClient.Builder()
        // 30-second connect, read and write timeouts.
        builder.connectTimeout(30L, TimeUnit.SECONDS)
        builder.readTimeout(30L, TimeUnit.SECONDS)
        builder.writeTimeout(30L, TimeUnit.SECONDS)
        builder.addInterceptor(GeneralInfoInterceptor(generalInfo))
        client = builder.build()
        val rtBuilder: Retrofit.Builder =
            Retrofit.Builder()
        // Retrofit rejects a base URL whose path does not end in a slash, so the resource value
        // must end with one.
        rtBuilder.baseUrl(context.getString(R.string.online_services))
        rtBuilder.client(client)
        Objects.requireNonNull(gson, "gson == null")
        rtBuilder.addConverterFactory(GsonConverterFactory.create(gson))
        retrofit = rtBuilder.build()


    }


}
