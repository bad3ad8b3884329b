package app.events

/** Downloads were asked for; background sync is scheduled again. */
class DownloadEvent
