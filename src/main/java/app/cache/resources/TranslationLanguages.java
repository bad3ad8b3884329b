/*
 * Holds the languages offered for translation, read from a JSON response into a list sorted by
 * display name and a map keyed by code. Each language lists the codes it pairs with. The first
 * time a language is asked for, getLanguage turns those codes into Language objects and caches
 * them on it. MergedLanguage combines the paired lists of several languages into one sorted list
 * without repeats.
 */
package app.cache.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.evsanor.zubeteandroid.R;

import app.di4.AppContainer;
import logging.Logger;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class TranslationLanguages {

    public static class Language implements Serializable {
        public String code;
        public String displayName;
        public String[] pairs;
        public LinkedList subLanguages;

        public Language(String code, String displayName, String[] pairs) {
            this.code = code;
            this.displayName = displayName;
            this.pairs = pairs;
        }

        public Language() {}

        @Override
        public final boolean equals(Object obj) {
            // Two languages are equal when their codes match, which is what removeAll in
            // MergedLanguage relies on.
            return obj instanceof Language && ((Language)obj).code.equals(code);
        }
    }

    public final static class MergedLanguage extends Language {

        /**
         * The set must be non-empty and every member must already have subLanguages, as
         * getLanguage builds them; the first member is removed from the caller's set. With A
         * pairing [de, fr] and B pairing [fr, it], the result holds de, fr and it once each,
         * sorted by label.
         */
        public MergedLanguage(Set<Language> languageList) {
            Language firstLg = languageList.iterator().next();
            subLanguages = new LinkedList<>(firstLg.subLanguages);
            languageList.remove(firstLg);

            for (Language language : languageList) {
                ArrayList<Language> languagesOnly = new ArrayList(language.subLanguages);
                languagesOnly.removeAll(subLanguages);
                subLanguages.addAll(languagesOnly);
            }

            sortByLabel(subLanguages);
        }
    }

    public final LinkedList<Language> languages = new LinkedList<>();
    /**
     * Raw map from code to Language, also written by LanguageNamer; getLanguage looks up
     * sub-languages here.
     */
    public final HashMap languagesByCode = new HashMap();

    public static void sortByLabel(List<Language> list) {
        Collator collator = Collator.getInstance();
        // SECONDARY strength treats names that differ only in letter case as equal while still
        // separating accented letters.
        collator.setStrength(Collator.SECONDARY);
        Collections.sort(list, new LabelComparator(collator));
    }

    public TranslationLanguages(JsonObject translationResponse) {
        SharedPreferences sharedPreferences = AppContainer.peekInstance().context.getSharedPreferences("translation",  Context.MODE_PRIVATE);
        // A false enable value stores enabled=false, while true stores nothing. Any failure, such
        // as a missing key, is logged and stops reading but keeps the languages read so far; a
        // missing enable value stops reading before any language is read.
        try {
            JsonPrimitive py = translationResponse.getAsJsonPrimitive("enable");
            if (!py.getAsBoolean()) {
                sharedPreferences.edit().putBoolean("enabled", false).apply();
            }

            for (Map.Entry<String, JsonElement> entry : translationResponse.getAsJsonObject("languages").entrySet()) {
                JsonObject langJsonInfo = entry.getValue().getAsJsonObject();
                JsonArray pairInfo = langJsonInfo.getAsJsonArray("pairs");
                String[] pairs = new String[pairInfo.size()];
                for (int i = 0; i < pairInfo.size(); i++){
                    pairs[i] = pairInfo.get(i).getAsString();
                }
                Language language = new Language(entry.getKey(), langJsonInfo.get("name").getAsString(), pairs);
                languages.add(language);
                languagesByCode.put(language.code, language);
            }
            sortByLabel(languages);

        } catch (Exception ex) {
            Logger.log(ex);
        }
    }

    public final Language getLanguage(String languageCode) {
        Language language = (Language) languagesByCode.get(languageCode);
        // Sub-languages are built only once per language. A code not in the map gets a new
        // Language named from its locale, except zt, which takes its name from a string resource.
        // An unknown languageCode returns null.
        if (language != null && language.subLanguages == null) {
            language.subLanguages = new LinkedList<>();
            for (String subLanguageCode : language.pairs) {
                Language subLanguage = (Language) languagesByCode.get(subLanguageCode);
                if (subLanguage == null) {
                    String displayName;
                    if ("zt".equals(subLanguageCode))
                        displayName = AppContainer.peekInstance().context.getString(R.string.languages_zt);
                    else
                        displayName = new Locale(subLanguageCode).getDisplayName();
                    subLanguage = new Language(subLanguageCode, displayName, null);
                }
                language.subLanguages.add(subLanguage);
            }
            sortByLabel(language.subLanguages);
        }
        return language;
    }
}
