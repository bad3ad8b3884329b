package seltanix

import app.cache.resources.TranslationLanguages

/** A screen showing articles that can be switched to another language. */
interface ArticleHost {
    /** The language the articles are shown in, or null for their own. */
    fun getTranslatedLanguageIso(): String?

    fun onTranslationChanged(translation: TranslationLanguages.Language)

    /** Shows the articles in the chosen language. */
    fun applyLanguage(language: TranslationLanguages.Language) = onTranslationChanged(language)
}
