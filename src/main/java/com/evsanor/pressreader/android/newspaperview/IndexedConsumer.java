package com.evsanor.pressreader.android.newspaperview;

import app.cache.resources.TranslationLanguages;
import app.translation.TranslationDialogHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Result consumer picked by index; index 4 takes the client config for TranslationDialogHelper:
 * builds the language catalog from its translation section and shows the language dialog again.
 */
public final class IndexedConsumer implements Consumer<Object> {

    public final Object target;
    public final int index;

    public IndexedConsumer(Object target, int index) {
        this.target = target;
        this.index = index;
    }

    @Override
    public void accept(Object value) {
        TranslationDialogHelper helper = (TranslationDialogHelper) target;
        JsonObject config = ((JsonElement) value).getAsJsonObject();
        JsonObject translation = config.has("translation") ? config.getAsJsonObject("translation") : config;
        TranslationDialogHelper.languageCatalog = new TranslationLanguages(translation);
        helper.showLanguageDialog();
    }
}
