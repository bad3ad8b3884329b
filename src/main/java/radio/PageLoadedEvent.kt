package radio

import reader.PageSource

/** Published by a feed source once its first articles are in. */
class PageLoadedEvent : PageSource
