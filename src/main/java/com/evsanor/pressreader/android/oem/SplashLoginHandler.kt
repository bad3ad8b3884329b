/*
 * Ignores the JSON it receives and posts an OnboardingReenableEvent to the view model's events.
 */
package com.evsanor.pressreader.android.oem

import com.google.gson.JsonElement

class SplashLoginHandler(private val viewModel: SplashViewModel) : (JsonElement) -> Unit {
    override fun invoke(element: JsonElement) {
        viewModel.events.setValue(OnboardingEvent.OnboardingReenableEvent())
    }
}
