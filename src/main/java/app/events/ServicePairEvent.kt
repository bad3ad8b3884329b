/*
 * Event pairing a required service with an optional second one, both Java fields.
 */
package app.events

import com.evsanor.pressreader.android.core.Service

class ServicePairEvent(@JvmField val service: Service, @JvmField val other: Service?)
