/*
 * Shows a dialog that lists the languages an article can be translated into. It relies on two
 * static caches shared by all helpers: the language catalog and the default locales. Without a
 * catalog, it starts a client-config request, handled by an IndexedConsumer bound to this helper,
 * and returns without any dialog. Without default locales, it starts a settings request but goes
 * on with what it has. A source language is then picked, its sublanguages are ordered and shown,
 * and a TranslationLanguageClickListener handles the tap.
 */
package app.translation;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;


import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.newspaperview.IndexedConsumer;
import com.evsanor.zubeteandroid.R;

import app.comments.ErrorLogConsumer;

import io.reactivex.rxjava3.core.Single;

import issue.layout.Article;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.cache.resources.LanguageNamer;
import app.cache.resources.TranslationLanguages;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import app.consumers.MyLibraryItem;

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;

import app.catalog4.CatalogRepository;

import app.di4.AppContainer;

import app.newspaper.ui.ServiceLocator;

import app.seltanix.article.ArticleSource2;

public final class TranslationDialogHelper {
    /**
     * These two fields are static, so one fetch serves every helper instance. defaultLocales is
     * filled by DefaultLocalesConsumer.
     */
    public static TranslationLanguages languageCatalog;
    public static HashSet defaultLocales;
    public Context context;
    public TranslationLanguages.Language initialLanguage;
    public Article article;
    public ArticleSource2 viewMode;
    public MyLibraryItem section;

    public OnLanguageSelectedListener selectionListener;
    /**
     * -1 means no theme was set, and the light dialog theme is used instead.
     */
    public int themeResId = -1;
    /**
     * DialogDismissListener disposes these once the dialog closes.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public TranslationDialogHelper(Context context, TranslationLanguages.Language initialLanguage) {
        this.context = context;
        this.initialLanguage = initialLanguage;
    }

    public final void showLanguageDialog() {
        TranslationLanguages languageCatalog = TranslationDialogHelper.languageCatalog;

        if (languageCatalog == null) {
            Single request = CatalogRepository.getClientConfig().observeOn(AndroidSchedulers.mainThread());
            ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new IndexedConsumer(this, 4), ErrorLogConsumer.ERROR_LOGGER_ALT);
            request.subscribe(observer);
            disposables.add(observer);
            return;
        }
        languageCatalog.languages.forEach(new LanguageNamer(languageCatalog));

        // This request does not block. The current call goes on with defaultLocales still null,
        // and only later calls see the result.
        if (defaultLocales == null) {
            Single request = new RestRequest(ServiceLocator.getService(), "user/settings").get().observeOn(AndroidSchedulers.mainThread());
            ConsumerSingleObserver observer = new ConsumerSingleObserver<>(DefaultLocalesConsumer.onSuccess, ErrorLogConsumer.ERROR_LOGGER);
            request.subscribe(observer);
            disposables.add(observer);
        }

        TranslationLanguages.Language language = null;

        // The PelriDor and TextView modes look up the language from the section title, other
        // modes from the article's section id, and with neither present the union of the default
        // locales is used.
        if ((viewMode == ArticleSource2.PelriDor || viewMode == ArticleSource2.TextView) && section != null) {
            language = languageCatalog.getLanguage(section.catalogTitle);
        } else if (article != null) {
            language = languageCatalog.getLanguage(article.sectionId);
        } else {
            HashSet<TranslationLanguages.Language> initialLanguages = new HashSet<>();

            HashSet defaultLocales = TranslationDialogHelper.defaultLocales;
            if (defaultLocales != null) {
                for (String localeName : (HashSet<String>) defaultLocales) {
                    TranslationLanguages.Language lang = languageCatalog.getLanguage(localeName);
                    if (lang != null) {
                        initialLanguages.add(lang);
                    }
                }
            }

            // The dialog is shown only if at least one default locale name matches a catalog
            // language. Otherwise a toast is shown and the method returns.
            if (initialLanguages.isEmpty()) {
                Toast.makeText(context, R.string.language_not_supported, Toast.LENGTH_LONG).show();
                return;
            }

            language = new TranslationLanguages.MergedLanguage(initialLanguages);
        }

        if (null == language) {
            Toast.makeText(context, R.string.language_not_supported, Toast.LENGTH_LONG).show();
            return;
        }

        TranslationLanguages.Language initialLanguage = this.initialLanguage;
        String lastUsedLang = AppContainer.getInstance().getUserPreferences().sharedPreferences.getString("last_used_translation_lang", "");

        // The last used language goes first, preceded by the initial language if there is one
        TranslationLanguages.Language usedLanguage = null;
        ArrayList<TranslationLanguages.Language> languages = new ArrayList<>();
        // Sublanguages matching the initial language, by identity or by case-insensitive code, are
        // skipped. For example, with sublanguages [en, fr, de], initial fr and last used "de": the
        // loop gives usedLanguage de and languages [en]. Adding the last used language gives [de,
        // en], and adding the initial language gives [fr, de, en].
        for (TranslationLanguages.Language lang : (LinkedList<TranslationLanguages.Language>) language.subLanguages) {
            if (initialLanguage != null && (lang == initialLanguage || (initialLanguage.code != null && initialLanguage.code.equalsIgnoreCase(lang.code)))) {
                continue;
            }
            // If several sublanguages share the last-used code, only the last of them is kept in
            // usedLanguage, and the others do not appear in the list.
            if (lastUsedLang.equalsIgnoreCase(lang.code)) {
                usedLanguage = lang;
            } else {
                languages.add(lang);
            }
        }

        if (usedLanguage != null) {
            languages.add(0, usedLanguage);
        }

        // The initial language is skipped among the sublanguages above, so it appears once in the
        // list.
        if (initialLanguage != null) {
            languages.add(0, initialLanguage);
        }

        // names is built in the same order as languages. This lets the click listener use the
        // tapped position as an index into languages.
        String[] names = new String[languages.size()];
        int i = 0;
        for (TranslationLanguages.Language lang : languages) {
            names[i++] = lang.displayName;
        }

        int themeResId = this.themeResId;
        if (themeResId == -1) {
            themeResId = R.style.Theme_Pressreader_Light_Dialog_NoActionBar;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, themeResId);
        builder.setTitle(R.string.translate);
        // The source language is passed as the current language for the analytics event sent on a
        // tap.
        builder.setItems(names, new TranslationLanguageClickListener(this, languages, language));
        // disposes pending requests once the dialog is dismissed
        builder.setOnDismissListener(new DialogDismissListener(this));
        AlertDialog dialog = builder.create();

        // The content description labels the list for accessibility services.
        dialog.getListView().setContentDescription(dialog.getContext().getString(R.string.translation_languages_dialog_list_view_content_description));

        dialog.show();
    }

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(TranslationLanguages.Language language);
    }
}
