/*
 * Data-class event holding a nullable service, exposed to Java as a public field.
 */
package app.events

import com.evsanor.pressreader.android.core.Service

data class ManualSignInEvent(@JvmField val service: Service?)
