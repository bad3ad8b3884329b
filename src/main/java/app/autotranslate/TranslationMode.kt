package app.autotranslate

/** Where an automatic translation applies: the text view of a page or the article details. */
enum class TranslationMode { TEXT_VIEW, ARTICLE_DETAILS }
