package app.events

import com.evsanor.pressreader.android.core.Service

/**
 * Identity equality; the flag is stored with its service.
 */
class ServiceFlagEvent(val service: Service, val enabled: Boolean)
