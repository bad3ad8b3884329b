/*
 * Marks the settings screen busy, switches the debug service, logs any failure, and then clears
 * the busy state.
 */
package app.settings.allviewmodel

import timber.log.Timber

suspend fun updateServiceCoroutine(viewModel: SettingsAllViewModel, serviceId: String) {
    viewModel.settingsChangeFlow.send(true)
    try {
        viewModel.debugRepository.updateService(serviceId)
    } catch (e: Exception) {
        Timber.d(e)
    }
    viewModel.settingsChangeFlow.send(false)
}
