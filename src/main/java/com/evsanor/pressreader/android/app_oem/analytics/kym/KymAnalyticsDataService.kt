/*
 * Builds analytics events about library items and delivers them to each configured endpoint as
 * hex-encoded JSON in a query string. buildPayload fills a Payload from the default service, the
 * device and the item. enqueuePayload encodes it and either sends it at once or stores it in the
 * repository under the "KymAnalytics" key. The constructor registers a network observer that
 * drains those stored messages through the same send path, which requests every configured URL on
 * the IO scheduler and logs the result.
 */
package com.evsanor.pressreader.android.app_oem.analytics.kym

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.evsanor.pressreader.android.core.ServiceManager
import device.DeviceUtils
import config.GeneralInfo
import io.reactivex.rxjava3.schedulers.Schedulers
import android.os.Build
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import app.consumers.MyLibraryItem
import logging.Logger
import app.account.NetworkUtils
import repository.AnalyticsRepository
import analytics3.AnalyticsConfig
import settings.AnalyticsEndpoint

class KymAnalyticsDataService(
    private val config: AnalyticsConfig,
    private val generalInfo: GeneralInfo,
    private val serviceManager: ServiceManager,
    private val analyticsRepository: AnalyticsRepository
) {
    private val gson = GsonBuilder().create()

    init {
        // Once the network is available again, send the messages stored while offline.
        NetworkUtils.observeNetwork {
            if (it) {
                val messages = ArrayList<String>()
                // The cursor is read in full and closed by use before anything is deleted, so the
                // delete never runs while the query is still open.
                analyticsRepository.getAllMessages("KymAnalytics")?.use { cursor ->
                    val columnIndex = cursor.getColumnIndex("payload")
                    while (cursor.moveToNext()) {
                        messages.add(cursor.getString(columnIndex))
                    }
                }

                if (messages.isNotEmpty()) {
                    // Stored messages are removed as one batch before sending, and send does not
                    // store them again.
                    analyticsRepository.deleteAllMessage("KymAnalytics")
                }
                messages.forEach { send(it) }
            }
        }
    }

    /**
     * Throws if the item's cid is null. A missing issue date becomes an empty string, and any
     * other date is formatted with the yyyy-MM-dd pattern in the US locale.
     */
    fun buildPayload(action: String, item: MyLibraryItem): Payload {
        val service = serviceManager.defaultService

        return Payload(
            action = action,
            userID = service?.updatedTime.toString(),
            email = if (service?.isRegisteredUser() == true) service.fallbackName
                ?: "unregistered" else "unregistered",
            appVersion = generalInfo.appVersion,
            deviceType = if (DeviceUtils.isTablet) "androidtablet" else "androidphone",
            cid = item.cid!!,
            issueDate = item.issueDate?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it) }
                ?: "",
            osVersion = Build.VERSION.RELEASE
        )
    }

    /**
     * Each byte becomes two lowercase hex digits, negative bytes included. For example, "{" (0x7b)
     * becomes "7b", so the result is twice the byte count.
     */
    fun enqueuePayload(payload: Payload) {
        // The JSON is sent as the hex string of its UTF-8 bytes.
        val payloadString = gson.toJson(payload).toByteArray().joinToString("") { String.format("%02x", it) }

        // When this check is false, the encoded string waits in the repository until the observer
        // set up in init reports the network again.
        if (NetworkUtils.isNetworkStateChanged()) {
            send(payloadString)
        } else {
            analyticsRepository.insertMessage("KymAnalytics", payloadString)
        }
    }

    private fun send(payload: String) {
        val data = "token=KYM_API_TOKEN&data=" + payload

        // Each endpoint gets its own request. An error ends the stream and is only logged.
        config.urls()
            .map { UrlWithQuery(data)(it) }
            .subscribeOn(Schedulers.io())
            .subscribe(SendRequest, { Logger.instance.log("Failed to send request: " + it.message) })
    }

    private object SendRequest : (URL) -> Unit {
        override fun invoke(url: URL) {
            // Reading responseCode makes the connection perform the request. The disconnect in
            // finally releases it even if that read throws.
            val connection = url.openConnection() as HttpURLConnection

            try {
                Logger.instance.tag = "KymAnalytics"
                Logger.instance.log("Sent request to URL: " + url + " Response Code: " + connection.responseCode)
            } finally {
                connection.disconnect()
            }
        }
    }

    private class UrlWithQuery(private val query: String) : (AnalyticsEndpoint) -> URL {
        override fun invoke(endpoint: AnalyticsEndpoint): URL {
            // Joins with & when the endpoint already has a query, so host/p?a=1 becomes
            // host/p?a=1&token=..., and otherwise joins with ?.
            return URL(endpoint.url + (if (endpoint.url.contains('?')) "&" else "?") + query)
        }
    }

    /**
     * Wire names come from SerializedName. The timestamp is taken in whole seconds when the object
     * is created, and appID and OS have fixed defaults.
     */
    data class Payload(
        @SerializedName("action")
        private val action: String,

        @SerializedName("timestamp")
        private val timestamp: String = (System.currentTimeMillis() / 1000).toString(),

        @SerializedName("userID")
        private val userID: String,

        @SerializedName("email")
        private val email: String,

        @SerializedName("app_version")
        private val appVersion: String,

        @SerializedName("appID")
        private val appID: String = "1",

        @SerializedName("cid")
        private val cid: String,

        @SerializedName("issue_date")
        private val issueDate: String,

        @SerializedName("device_type")
        private val deviceType: String,

        @SerializedName("OS")
        private val os: String = "android",

        @SerializedName("OS_version")
        private val osVersion: String,

        @SerializedName("page_number")
        @JvmField
        var pageNumber: String? = null
    ) {
        /**
         * pageNumber stays null unless set here, and Gson leaves null fields out of the JSON by
         * default.
         */
        fun setPageNumber(pageNumber: String?) {
            this.pageNumber = pageNumber
        }
    }
}
