package app.events

import app.playback.ThumbnailLoader

/** Posted when radio playback takes a new source of articles. */
class PlaybackSourceEvent(val source: ThumbnailLoader)
