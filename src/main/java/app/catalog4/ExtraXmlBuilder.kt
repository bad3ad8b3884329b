package app.catalog4

import ads.Placement

/**
 * Extra XML of the ad banner request: the placements the app can show ads in.
 */
object ExtraXmlBuilder {
    @JvmStatic
    fun build(): String =
        Placement.values().joinToString("", "<placements>", "</placements>") { "<placement>${it.placement}</placement>" }
}
