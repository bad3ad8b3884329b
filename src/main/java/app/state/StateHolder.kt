package app.state

import org.xml.sax.Attributes

/**
 * The hotspot (mirovik) account status of the get-hotspot-status answer: its account-status
 * element's attributes. Status 0 is no hotspot, 1 an active one, 4 and 5 a restricted one.
 */
data class StateHolder(
    @JvmField val status: Int = 0,
    @JvmField val locationId: String? = null,
    @JvmField val name: String? = null,
    @JvmField val message: String? = null,
    @JvmField val hotspotCategory: String? = null,
    @JvmField val connected: Boolean = false
) {
    constructor(attributes: Attributes) : this(
        attributes.getValue("status")?.toIntOrNull() ?: 0,
        attributes.getValue("location-id"),
        attributes.getValue("name"),
        attributes.getValue("message"),
        attributes.getValue("category"),
        "1" == attributes.getValue("connected")
    )

    val state: Int get() = status
    val hotspotId: String? get() = locationId
    val industry: String? get() = hotspotCategory
    val hotspot: String? get() = hotspotCategory
    val primary: String? get() = locationId
    val secondary: String? get() = hotspotCategory
    val isSet: Boolean get() = status != 0
    val isDisabled: Boolean get() = status == 4 || status == 5

    fun isActive(): Boolean = status == 1
}
