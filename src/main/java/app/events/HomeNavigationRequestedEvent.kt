package app.events

/** Asks the home feed screen to go back to the home screen. */
class HomeNavigationRequestedEvent
