package reader

/** What a playback source publishes once its pages are known: a loaded issue, or no content. */
interface PageSource
