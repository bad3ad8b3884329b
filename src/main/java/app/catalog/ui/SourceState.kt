/*
 * Pairs an optional list of services with the selected service, either of which may be null.
 */
package app.catalog.ui

import com.evsanor.pressreader.android.core.Service

data class SourceState(
    val services: List<Service>?,
    val selectedService: Service?
)
