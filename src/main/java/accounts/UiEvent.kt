package accounts

import app.mvi.AuthIntentBase
import com.evsanor.pressreader.android.core.Service

/**
 * One-off effects sent as AuthIntentBase; force defaults to false, so ReloadProfileEvent() does
 * not force the reload unless told otherwise.
 */
sealed interface UiEvent : AuthIntentBase {
	object OpenDrawerEvent : UiEvent

	data class DetailsOpenEvent(
		val serviceId: Long
	) : UiEvent

	data class LoadingEffect(
		val isLoading: Boolean
	) : UiEvent

	object DrawerToggleEvent : UiEvent

	object ReloadRequestEvent : UiEvent

	data class ReloadProfileEvent(
		val force: Boolean = false
	) : UiEvent

	data class DeauthorizeEvent(
		val isDeviceAccount: Boolean,
		val serviceName: String?
	) : UiEvent

	data class ServiceChosenEvent(
		val service: Service
	) : UiEvent

}
