package app.util

import java.net.URLDecoder

/** Reads the query parameters of a URL, also of the app's own opaque ones such as "app:auth_finish?a=1". */
object QueryParser {
    @JvmStatic
    fun parse(url: String): Map<String, String> {
        val query = url.substringAfter('?', "").substringBefore('#')
        if (query.isEmpty()) return emptyMap()
        val params = LinkedHashMap<String, String>()
        for (pair in query.split('&')) {
            if (pair.isEmpty()) continue
            val key = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            params[key] = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
        }
        return params
    }
}
