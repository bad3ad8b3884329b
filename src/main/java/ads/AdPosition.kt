/*
 * Maps ad positions to their server and cache strings; fromPosition throws NoSuchElementException
 * for an unknown string.
 */
package ads

enum class AdPosition(val position: String) {
    TOP("top"),
    TOPFIXED("topfixed"),
    INLINE("inline"),
    BOTTOM("bottom"),
    INTERSTITIAL("interstitial");

    companion object {
        fun fromPosition(position: String): AdPosition = values().first { it.position == position }
    }
}
