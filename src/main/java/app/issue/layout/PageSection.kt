package app.issue.layout

import issue.layout.Page

/** A run of pages of one section: its first and last page, and whether the reader is in it. */
class PageSection(@JvmField val firstPage: Page) {
    @JvmField var lastPage: Page = firstPage
    @JvmField var isCurrent = false
}
