package model

/** What the radio plays from: an issue, a feed or a single article. */
interface RadioData : reader.PageSource

/** The kind of source the radio screen plays; only an issue has pages to preview. */
enum class RadioDataType { ISSUE, HOME_FEED, SINGLE_ARTICLE }
