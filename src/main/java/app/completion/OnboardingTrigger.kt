/*
 * Handles ServicePairEvent for the controller. Only an event that has a device-account service, a
 * non-null other service and a preference saying onboarding is required leads to a status fetch.
 * That result is applied through StatusReporter.
 */
package app.completion

import app.di4.AppContainer
import app.events.ServicePairEvent

internal class OnboardingTrigger(private val controller : OnboardingStatusController) : (ServicePairEvent?) -> Unit
{
    override fun invoke(servicePairEvent: ServicePairEvent?) {
        val firstService = servicePairEvent?.service
        if(servicePairEvent != null && firstService != null) {
            if(firstService.isDeviceAccount) {
                if (servicePairEvent.other != null && AppContainer.peekInstance().userPreferences.isOnboardingRequired) {
                    controller.checkStatus(firstService, controller.disposables, StatusReporter.instance)
                }
            }
        }
    }
}
