/*
 * Maps each screen placement to its server and cache string; fromPlacement throws
 * NoSuchElementException for unknown strings.
 */
package ads

enum class Placement(val placement: String) {
    HOME("home"),
    EXPLORE("explore"),
    DOWNLOADED("downloaded"),
    ORDER("order"),

    PAGE_0("page0"),
    PAGE_N1("pagenplus1"),
    ARTICLE("article");

    companion object {
        fun fromPlacement(placement: String): Placement = values().first { it.placement == placement }
    }
}
