package app.autotranslate;

import android.content.SharedPreferences;
import analytics.CompositeAnalyticsTracker;
import app.cache.resources.TranslationLanguages.Language;
import app.config.UserSettings;
import config.AppConfiguration;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the auto-translation switch, the language pairs the user accepted and the modes the
 * controller turned on; pairs and flags live in the user's preferences.
 */
public class AutoTranslationRepository {

    private static final String KEY_ENABLED = "auto_translation_in_settings";
    private static final String KEY_CAN_OFFER = "can_offer_auto_translation";
    private static final String KEY_PAIRS = "auto_translation_pairs";

    private final AppConfiguration appConfiguration;
    private final CompositeAnalyticsTracker analyticsTracker;
    private final Storage storage;
    /** Modes switched on by AutoTranslationController; a missing mode counts as off. */
    public final Map<TranslationMode, Boolean> modeFlow = new EnumMap<>(TranslationMode.class);

    public AutoTranslationRepository(AppConfiguration appConfiguration, UserSettings userSettings,
                                     CompositeAnalyticsTracker analyticsTracker) {
        this.appConfiguration = appConfiguration;
        this.analyticsTracker = analyticsTracker;
        this.storage = new Storage(userSettings.preferences);
    }

    public AppConfiguration getAppConfiguration() {
        return appConfiguration;
    }

    public Map<TranslationMode, Boolean> getModeFlow() {
        return modeFlow;
    }

    public Storage getStorage() {
        return storage;
    }

    public boolean isEnabled() {
        return storage.preferences.getBoolean(KEY_ENABLED, true);
    }

    /** Whether the offer to translate automatically may be shown: the settings screen's prompt toggle. */
    public void setEnabled(boolean enabled) {
        storage.preferences.edit().putBoolean(KEY_CAN_OFFER, enabled).apply();
    }

    private boolean isModeOn(TranslationMode mode) {
        return Boolean.TRUE.equals(modeFlow.get(mode));
    }

    /** A translation is needed when the mode is on and the chosen language differs from the original. */
    public boolean shouldTranslate(Language original, Language selected, TranslationMode mode) {
        return original != null && selected != null && isModeOn(mode) && !original.code.equals(selected.code);
    }

    /**
     * The prompt is offered when auto translation and the prompt are allowed, the mode is on and
     * the pair is not stored yet.
     */
    public boolean shouldOfferAutoTranslate(Language source, Language target, TranslationMode mode) {
        if (source == null || target == null || source.code.equals(target.code)) return false;
        return isEnabled() && storage.preferences.getBoolean(KEY_CAN_OFFER, true) && isModeOn(mode)
                && !storage.getAutoTranslationLanguagePair().contains(new AutoTranslationLanguagePair(source.code, target.code));
    }

    /** The limit is reached when a pair from this source language is stored already. */
    public boolean hasReachedLimit(Language source) {
        for (AutoTranslationLanguagePair pair : storage.getAutoTranslationLanguagePair()) {
            if (pair.getSourceLanguageCode().equals(source.code)) return true;
        }
        return false;
    }

    /** The language articles in this language are translated to automatically in this mode, or null. */
    public Language getTranslation(String languageCode, TranslationMode mode) {
        if (languageCode == null || !isEnabled() || !isModeOn(mode)) return null;
        for (AutoTranslationLanguagePair pair : storage.getAutoTranslationLanguagePair()) {
            if (pair.getSourceLanguageCode().equals(languageCode)) {
                String target = pair.getTargetLanguageCode();
                return new Language(target, new java.util.Locale(target).getDisplayLanguage(), new String[0]);
            }
        }
        return null;
    }

    public void saveLanguagePair(Language source, Language target) {
        storage.addLanguagePair(new AutoTranslationLanguagePair(source.code, target.code));
    }

    /** The stored pairs, each as "source:target" in one string set. */
    public static class Storage {
        public final SharedPreferences preferences;

        Storage(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public SharedPreferences getPreferences() {
            return preferences;
        }

        public List<AutoTranslationLanguagePair> getAutoTranslationLanguagePair() {
            List<AutoTranslationLanguagePair> result = new ArrayList<>();
            for (String value : preferences.getStringSet(KEY_PAIRS, new HashSet<>())) {
                int split = value.indexOf(':');
                if (split > 0) result.add(new AutoTranslationLanguagePair(value.substring(0, split), value.substring(split + 1)));
            }
            return result;
        }

        public void addLanguagePair(AutoTranslationLanguagePair pair) {
            Set<String> values = new HashSet<>(preferences.getStringSet(KEY_PAIRS, new HashSet<>()));
            values.add(pair.getSourceLanguageCode() + ":" + pair.getTargetLanguageCode());
            preferences.edit().putStringSet(KEY_PAIRS, values).apply();
        }

        public void removeLanguagePair(AutoTranslationLanguagePair pair) {
            Set<String> values = new HashSet<>(preferences.getStringSet(KEY_PAIRS, new HashSet<>()));
            values.remove(pair.getSourceLanguageCode() + ":" + pair.getTargetLanguageCode());
            preferences.edit().putStringSet(KEY_PAIRS, values).apply();
        }
    }
}
