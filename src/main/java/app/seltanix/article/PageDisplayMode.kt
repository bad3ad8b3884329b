package app.seltanix.article

/** How an issue is shown: as page images or as article text. */
enum class PageDisplayMode {
    PageView,
    TextView
}
