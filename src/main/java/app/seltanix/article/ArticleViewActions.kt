package app.seltanix.article

import app.cache.resources.TranslationLanguages

/** An article screen whose article can be shown in another language. */
interface ArticleViewActions {
    /** The language the article is shown in, or "" for its own. */
    fun getTranslatedLanguageIso(): String

    fun applyTranslation(translation: TranslationLanguages.Language)
}
