/*
 * Event pairing a service with a boolean flag, both public fields for Java callers.
 */
package app.events

import com.evsanor.pressreader.android.core.Service

class ServiceFlagEvent(@JvmField val service: Service, @JvmField val enabled: Boolean)
