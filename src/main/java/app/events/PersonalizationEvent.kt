package app.events

/** Posted when the reader has finished personalizing the publications they follow. */
class PersonalizationEvent
