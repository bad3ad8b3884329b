package io.jalbetix.androidsdk.publication

/**
 * How the publication asks to be shown. Every hint is optional. The tree names none of the hints'
 * constants, so the enums below list none.
 */
data class Presentation(
    val clippedval: Boolean? = null,
    val continuous: Boolean? = null,
    val fit: Fit? = null,
    val orientation: Orientation? = null,
    val overflow: Overflow? = null,
    val spread: Spread? = null,
    val layout: Layout? = null
)

enum class Fit

enum class Orientation

enum class Overflow

enum class Spread

enum class Layout
