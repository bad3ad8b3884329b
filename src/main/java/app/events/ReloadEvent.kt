package app.events

/** Asks the publications hub to build its sections again. */
class ReloadEvent
