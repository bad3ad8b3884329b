/*
 * Represents a language by lowercased ISO 639 code, shown with the JVM's localized language name
 * when the code is recognized. Equality and hashing use only the code.
 */
package app.catalog6;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;

import logging.Logger;

public final class Language implements Cloneable {
    /**
     * Lowercased codes from Locale.getISOLanguages, built once when the class loads; empty entries
     * are skipped.
     */
    public static final HashSet<String> languageCodes;
    public String name;
    public final String isoCode;
    public int count;

    static  {
        HashSet<String> hashSet = new HashSet<String>();
        languageCodes = hashSet;
        final String[] iSOLanguages = Locale.getISOLanguages();
        final int length = iSOLanguages.length;

        String s = null;
        int i = 0;
        while (i < length) {
            s = iSOLanguages[i];
            if (!TextUtils.isEmpty((CharSequence)s)) {
                Language.languageCodes.add(s.toLowerCase());
            }
            ++i;
        }
    }

    /**
     * isoCode must be non-null, since it is lowercased first; an empty or unrecognized code keeps
     * the given name.
     */
    public Language(final String name, final String isoCode) {
        this.name = name;
        this.isoCode = isoCode.toLowerCase();
        if (TextUtils.isEmpty((CharSequence)isoCode) || !Language.languageCodes.contains(this.isoCode)) {
            return;
        }
        try {
            // The name becomes the language's display name in the default locale, e.g. "fr" gives
            // "French" under an English locale.
            this.name = new Locale(isoCode).getDisplayLanguage(Locale.getDefault());
        }
        catch (Exception ex) {
            Logger.log(ex);
        }
    }

    @Override
    public final Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException ex) {
            Logger.log(ex);
            return null;
        }
    }

    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match plus ISO code, consistent with hashCode.
        if (o != null && Language.class == o.getClass()) {
            return this.isoCode.equals(((Language)o).isoCode);
        }
        return false;
    }

    // Maps the legacy Hebrew code "iw" to "he"
    public static String normalizeIsoCode(final String isoCode) {
        // Any other value, null included, is returned unchanged.
        return "iw".equals(isoCode) ? "he" : isoCode;
    }

    public final String getIsoCode() {
        return this.isoCode;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final int hashCode() {
        return this.isoCode.hashCode();
    }

    @Override
    public final String toString() {
        // The output contains only the code, e.g. Language{mIso='en'}.
        final StringBuilder builder = new StringBuilder("Language{mIso='");
        builder.append(this.isoCode);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
