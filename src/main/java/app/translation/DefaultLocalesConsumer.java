/*
 * One consumer class serves as both handlers of the user-settings request, chosen by kind. Kind 0
 * parses the settings JSON into the shared default-locale set of TranslationDialogHelper. Any
 * other kind logs the received Throwable.
 */
package app.translation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashSet;

import logging.Logger;

public final class DefaultLocalesConsumer implements Consumer {
    /**
     * onSuccess has kind 0 and takes the settings JSON.
     */
    public static final DefaultLocalesConsumer onSuccess = new DefaultLocalesConsumer(0);
    /**
     * onError has a non-zero kind, so it goes to the default branch and only logs.
     */
    public static final DefaultLocalesConsumer onError = new DefaultLocalesConsumer(1);

    public final int kind;

    public DefaultLocalesConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object o) {
        switch (this.kind) {
            case 0: {
                JsonElement element = (JsonElement) o;
                // A new set replaces any earlier one, so locales from a previous response are not
                // kept.
                TranslationDialogHelper.defaultLocales = new HashSet<>();
                JsonObject settings = element.getAsJsonObject();
                if (settings.has("DefaultLocales")) {
                    JsonArray locales = settings.getAsJsonArray("DefaultLocales");
                    for (int i = 0; i < locales.size(); i++) {
                        // keep only the language part of tags such as "en-US"
                        TranslationDialogHelper.defaultLocales.add(locales.get(i).getAsString().split("-")[0]);
                    }
                } else {
                    // Without a "DefaultLocales" key, "en" becomes the only default language.
                    TranslationDialogHelper.defaultLocales.add("en");
                }
                return;
            }
            default:
                Logger.log((Throwable) o);
                return;
        }
    }
}
