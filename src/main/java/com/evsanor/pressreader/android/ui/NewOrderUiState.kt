package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.catalog.Publication

/** One-off states the order screen's view model posts for the screen to act on. */
sealed class NewOrderUiState {
    /** The newspaper was chosen for ordering; the screen reports it to analytics. */
    class AnalyticsEventState(val newspaper: Publication) : NewOrderUiState()

    object DismissProgressState : NewOrderUiState()
}
