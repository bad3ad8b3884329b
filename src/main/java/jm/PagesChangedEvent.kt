package jm

/** The pages picked for a page set changed. */
class PagesChangedEvent
