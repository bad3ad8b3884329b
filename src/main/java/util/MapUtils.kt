package util

/** Map conversions for the session tracker's labels and attributes. */
object MapUtils {
    /** A copy with every value as text, in the same key order. */
    @JvmStatic
    fun toStringMap(map: Map<String, *>): Map<String, String> =
        LinkedHashMap<String, String>(map.size).apply { map.forEach { (key, value) -> put(key, value.toString()) } }
}
