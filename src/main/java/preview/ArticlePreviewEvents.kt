package preview

/** Bus events of the article previews. */
object ArticlePreviewEvents {
    /** The previews' content changed, so shown lists redraw their rows. */
    class Refreshed
}
