/*
 * Handles a tap on a language in the translation dialog. It dismisses the dialog, which leads
 * DialogDismissListener to dispose the helper's pending requests. It then looks up the chosen
 * language by position in the same list the names were built from, and records an analytics event
 * from the source language to the chosen one. It saves the choice as the last used language and
 * passes it to the helper's selection listener if one is set.
 */
package app.translation;

import android.content.DialogInterface;

import app.cache.resources.TranslationLanguages;

import java.util.List;

import app.di4.AppContainer;

public final class TranslationLanguageClickListener implements DialogInterface.OnClickListener {
    public final TranslationDialogHelper owner;
    public final List languages;
    public final TranslationLanguages.Language currentLanguage;

    public TranslationLanguageClickListener(TranslationDialogHelper owner, List languages, TranslationLanguages.Language currentLanguage) {
        this.owner = owner;
        this.languages = languages;
        this.currentLanguage = currentLanguage;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        dialog.dismiss();
        TranslationLanguages.Language selected = (TranslationLanguages.Language) languages.get(position);
        AppContainer.getInstance().analytics.trackTranslation(currentLanguage.code, selected.code);
        String code = selected.code;
        TranslationLanguages.Language initialLanguage = owner.initialLanguage;
        // The choice is saved only when it differs from the initial language, ignoring case. For
        // example, with initial "fr", picking "FR" saves nothing, while picking "de" saves "de".
        // The next dialog then lists de right after fr.
        if (!code.equalsIgnoreCase(initialLanguage != null ? initialLanguage.code : "")) {
            AppContainer.getInstance().getUserPreferences().sharedPreferences.edit().putString("last_used_translation_lang", code).apply();
        }
        TranslationDialogHelper.OnLanguageSelectedListener listener = owner.selectionListener;
        if (listener != null) {
            listener.onLanguageSelected(selected);
        }
    }
}
