/*
 * Intents the accounts screen accepts through AccountsIntentBase. The objects carry no data, while
 * the data classes carry a chosen service (possibly null) or an activity result's codes and
 * Intent.
 */
package accounts

import android.content.Intent
import app.mvi.AccountsIntentBase
import com.evsanor.pressreader.android.core.Service

sealed interface ScreenEvent : AccountsIntentBase {
	object ExitEvent : ScreenEvent

	data class ServiceSelectedEvent(
		val service: Service?
	) : ScreenEvent

	object SearchEvent : ScreenEvent

	data class ActivityResultEvent(
		val requestCode: Int,
		val resultCode: Int,
		val data: Intent?
	) : ScreenEvent

	object RefreshEvent : ScreenEvent

	object ItemSelectedEvent : ScreenEvent

	object CancelEvent : ScreenEvent

	object ReloadEvent : ScreenEvent

}
