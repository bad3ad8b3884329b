package app.media

/** A screen of media categories. */
interface MediaScreen {

    /** Browses the screen's categories; reload fetches the list again. */
    interface CategoryBrowser {
        fun reload()
    }
}
