/*
 * Names a Language from its code in the device's default locale, capitalising the first letter,
 * and files it in the owner's languagesByCode map, replacing any entry with the same code.
 */
package app.cache.resources;

import java.util.Locale;
import java.util.function.Consumer;

public final class LanguageNamer implements Consumer<TranslationLanguages.Language> {

    public final TranslationLanguages translationLanguages;

    public LanguageNamer(TranslationLanguages translationLanguages) {
        this.translationLanguages = translationLanguages;
    }

    @Override
    public void accept(TranslationLanguages.Language language) {
        Locale locale = Locale.forLanguageTag(language.code);
        String name = locale.getDisplayName(Locale.getDefault());
        // For example, code "fr" under a French default locale reads "français" and becomes
        // "Français".
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        language.displayName = name;
        translationLanguages.languagesByCode.put(language.code, language);
    }
}
