/*
 * Navigation intents: go to the home screen, or scroll to a last-seen feed token.
 */
package app.homefeed

import app.mvi.AuthIntentBase

sealed interface NavigationEvent : AuthIntentBase {
    object HomeNavigation : NavigationEvent
    data class OnLastTokenProvided(val lastToken: String) : NavigationEvent
}
