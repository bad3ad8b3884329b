/*
 * Holds one account device's activation, client and last-activity details, and flags whether it is
 * the device in use.
 */
package ui.devices

import java.util.Date

data class UiAccountDevice(
    val activationNumber: String,
    val clientNumber: String,
    val clientName: String,
    val lastActiveAt: Date,
    val isCurrentDevice: Boolean
)
