package app.web

import java.net.URLDecoder

/** Parses query-string style text ("cmd=share&artid=1") into its decoded name/value pairs. */
object UrlParams {

    /**
     * Reads the part after the first '?' (or the whole text when there is none); pairs are split
     * on '&', names and values are URL-decoded, and a name without '=' gets an empty value. A
     * later pair with the same name replaces an earlier one. The map keeps the pairs' order.
     */
    @JvmStatic
    fun parse(data: String?): MutableMap<String, String> {
        val result = LinkedHashMap<String, String>()
        if (data.isNullOrEmpty()) return result
        val query = data.substringAfter('?', data)
        for (pair in query.split('&')) {
            if (pair.isEmpty()) continue
            val eq = pair.indexOf('=')
            val name = decode(if (eq >= 0) pair.substring(0, eq) else pair)
            val value = if (eq >= 0) decode(pair.substring(eq + 1)) else ""
            result[name] = value
        }
        return result
    }

    private fun decode(text: String): String =
        try {
            URLDecoder.decode(text, "UTF-8")
        } catch (e: IllegalArgumentException) {
            text
        }
}
