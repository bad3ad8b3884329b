package app.autotranslate

/** A language pair the user chose to have translated automatically, as language codes. */
data class AutoTranslationLanguagePair(val sourceLanguageCode: String, val targetLanguageCode: String)
