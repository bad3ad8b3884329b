/*
 * Event data holding one service; as a data class, two events with equal services compare equal.
 */
package app.events

import com.evsanor.pressreader.android.core.Service

data class AccountSettingChangedEvent(val service: Service)
