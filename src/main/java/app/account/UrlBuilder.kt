/*
 * Builds request URLs by appending optional query parameters to a base URL, and can split the
 * result into a path and a query.
 */
package app.account

import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UrlBuilder {

    interface ParametersProvider {
        fun getUrl(): String?
        fun getParameters(): Parameters
    }

    data class Parameters(
            val cid: String? = null,
            val page: Int? = null,
            val date: Date? = null,
            val dateAsString: String? = null,
            val version: Int? = null,
            val expungeVersion: String? = null,
            val width: Int? = null,
            val height: Int? = null,
            val ticket: String? = null
    ) {
        /** The order Java callers build thumbnail parameters in: the ticket before the size. */
        constructor(cid: String?, page: Int?, date: Date?, dateAsString: String?, version: Int?, expungeVersion: String?, ticket: String?, width: Int?, height: Int) :
                this(cid, page, date, dateAsString, version, expungeVersion, width, height, ticket)
    }

    /**
     * Writes a four-digit year, month and day with no separators, using a US locale so the digits
     * do not vary by device.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    fun buildUrl(provider: ParametersProvider): String {
        val url = provider.getUrl()
        // A null or empty URL returns an empty string, and the parameters are never read.
        if (url.isNullOrEmpty()) {
            return ""
        }
        return buildUrlWithParameters(url, provider.getParameters())
    }

    fun buildUrlWithParameters(url: String?, params: Parameters): String {
        if (url.isNullOrEmpty()) {
            return ""
        }

        // Parameters are added in a fixed order, each only when non-null: cid abc, version 3 and
        // page 2 give cid=abc&v=3&page=2.
        val builder = Uri.parse(url).buildUpon()
        params.cid?.let {
            builder.appendQueryParameter("cid", it)
        }
        params.version?.let {
            builder.appendQueryParameter("v", it.toString())
        }
        // An expunge version of "0" is left out, as is a null one.
        params.expungeVersion?.takeIf { it != "0" }?.let {
            builder.appendQueryParameter("ver", it)
        }
        // A Date takes priority; dateAsString is used only when the Date is null and the string is
        // not empty.
        params.date?.let {
            builder.appendQueryParameter("date", dateFormat.format(it))
        } ?: run {
            params.dateAsString?.let { date ->
                if (date.isNotEmpty()) {
                    builder.appendQueryParameter("date", date)
                }
            }
        }
        params.page?.let {
            builder.appendQueryParameter("page", it.toString())
        }
        params.width?.let {
            builder.appendQueryParameter("width", it.toString())
        }
        params.height?.let {
            builder.appendQueryParameter("height", it.toString())
        }
        params.ticket?.let {
            builder.appendQueryParameter("ticket", it)
        }
        return builder.build().toString()
    }

    /**
     * Splits at the first '?', keeping the '?' on the query half; with no query the second half is
     * empty, and an empty URL gives null.
     */
    fun splitUrl(url: String?, params: Parameters): Pair<String, String>? {
        if (url.isNullOrEmpty()) {
            return null
        }

        val frag = buildUrlWithParameters(url, params).split('?')
        if (frag.size > 1) {
            return frag[0] to '?' + frag[1]
        } else {
            return frag[0] to ""
        }
    }
}
