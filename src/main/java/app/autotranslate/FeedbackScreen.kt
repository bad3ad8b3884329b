package app.autotranslate

/** The screen a translation feedback popup was opened from, reported with the feedback. */
enum class FeedbackScreen {
    ARTICLE_DETAILS,
    TEXT_VIEW
}
