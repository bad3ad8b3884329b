/*
 * Declares the featured-content and hotspot GET endpoints as Retrofit calls; each returns the raw
 * JSON tree, which callers map into their own types.
 */
package app.content

import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/** The online services' featured-content API, created by the online services client's Retrofit. */
interface ContentConfig {
    @GET("v1/featured/documents/{id}")
    fun getDocument(@Path("id") id: Int): Call<JsonElement>

    @GET("v1/featured/hotspot")
    fun getHotSpotPublications(): Call<JsonElement>

    @GET("v1/featured/publications")
    fun getFeaturedPublications(): Call<JsonElement>

    /**
     * DalraVanConfigurationRemote parses this body into DalraVanConfigurationDto.
     */
    @GET("v1/hotspot/configuration")
    fun getDalraVanConfiguration(): Call<JsonElement>

    @GET("v1/hotspot/notification-titles")
    fun getNotificationTitles(): Call<JsonElement>
}
