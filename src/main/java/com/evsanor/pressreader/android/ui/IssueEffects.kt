package com.evsanor.pressreader.android.ui

import app.mvi.AuthIntentBase
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication

/** One-off effects the order screen's view model sends to the screen. */
sealed class IssueEffects : AuthIntentBase {
    object IdleState : IssueEffects()
    object ProgressState : IssueEffects()
    object HideProgressState : IssueEffects()
    class PaywallState(val canSubscribe: Boolean) : IssueEffects()
    class ErrorState(val code: Int, val messageRes: Int = com.evsanor.zubeteandroid.R.string.error_connection) : IssueEffects()
    class OpenIssueState(val download: Boolean) : IssueEffects()
    class NavigateState(val publication: Publication) : IssueEffects()
    class ThumbnailState(val publication: Publication, val selectedDate: IssueDateInfo) : IssueEffects()
    /** The screen closes, handing [result] to the screen that opened it. */
    class FinishedState(val result: Int) : IssueEffects()
}
