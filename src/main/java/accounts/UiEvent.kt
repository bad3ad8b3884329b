package accounts

import app.mvi.AuthIntentBase
import com.evsanor.pressreader.android.core.Service

/**
 * One-off effects sent as AuthIntentBase; resetSelected defaults to false, so ReloadMenu() keeps
 * the current selection unless told otherwise.
 */
sealed interface UiEvent : AuthIntentBase {
	object OpenDrawerEvent : UiEvent

	data class OnDetailsOpen(
		val serviceId: Long
	) : UiEvent

	data class LoadingEffect(
		val isLoading: Boolean
	) : UiEvent

	object DrawerToggleEvent : UiEvent

	object ReloadRequestEvent : UiEvent

	data class ReloadMenu(
		val resetSelected: Boolean = false
	) : UiEvent

	data class OnDeauthorize(
		val isDeviceAccount: Boolean,
		val serviceName: String?
	) : UiEvent

	data class OnServiceSelected(
		val service: Service
	) : UiEvent

}
