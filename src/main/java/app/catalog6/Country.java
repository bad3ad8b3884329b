/*
 * Represents a country a catalog title belongs to, identified by its lowercased ISO code.
 * Construction replaces the given name with a localized one: a fixed resource string for the
 * international pseudo-code, or the JVM's display name for any code found in the static set of ISO
 * 3166 codes. findByIsoCode reads matching rows from the countries table, builds a Country for
 * each and returns the first by collated name. Equality and hashing use only the ISO code.
 */
package app.catalog6;

import android.database.Cursor;
import android.text.TextUtils;

import app.data.DbQueries;
import app.di4.AppContainer;
import logging.Logger;
import com.evsanor.zubeteandroid.R;

import java.util.Locale;

public final class Country extends TimedEntry implements Cloneable {
    /**
     * Lowercased two-letter ISO country codes from Locale.getISOCountries, filled when the class
     * loads and refilled by isCountryCode if found empty.
     */
    public static final java.util.HashSet countryCodes;
    public String name;
    public final String isoCode;
    public int newsCount;

    static {
        java.util.HashSet hashSet = new java.util.HashSet();
        countryCodes = hashSet;
        loadCountryCodes();
    }

    /**
     * isoCode must be non-null, since it is lowercased before the emptiness check; an empty code
     * keeps the given name.
     */
    public Country(String isoCode, String name, int newsCount) {
        this.name = name;
        this.isoCode = isoCode.toLowerCase();
        this.newsCount = newsCount;
        if (!TextUtils.isEmpty(this.isoCode)) {
            // "_i" is the pseudo-country used for international titles
            if ("_i".equalsIgnoreCase(this.isoCode)) {
                this.name = AppContainer.peekInstance().context.getResources().getString(R.string.international);
            } else if (isCountryCode(isoCode)) {
                try {
                    // With an English display locale, "de" yields "Germany"; codes outside the ISO
                    // set fall through and keep the caller's name.
                    this.name = new Locale(Locale.getDefault().getLanguage(), this.isoCode).getDisplayCountry();
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        }
    }

    public final String getIsoCode() {
        return this.isoCode;
    }

    public final String getName() {
        return this.name;
    }

    public Country(long serviceId, String name, String isoCode) {
        this(isoCode, name, 0);
        this.serviceId = serviceId;
    }

    /**
     * Returns null when the query yields no cursor or no rows.
     */
    public static Country findByIsoCode(String isoCode) {
        Cursor cursor = DbQueries.query(AppContainer.peekInstance().databaseHelper.getDatabase(), "countries", null, "iso_code=?", new String[]{isoCode}, null);
        java.util.ArrayList arrayList = new java.util.ArrayList();
        if (cursor != null) {
            try {
                int serviceIdIndex = cursor.getColumnIndex("service_id");
                int isoCodeIndex = cursor.getColumnIndex("iso_code");
                int nameIndex = cursor.getColumnIndex("name");
                int newsCountIndex = cursor.getColumnIndex("news_count");
                while (cursor.moveToNext()) {
                    // A missing service_id column gives -1 as the service id; the name passes
                    // through the constructor, so it may be localized.
                    Country country = new Country(serviceIdIndex >= 0 ? cursor.getLong(serviceIdIndex) : -1, cursor.getString(nameIndex), cursor.getString(isoCodeIndex));
                    if (newsCountIndex > 0) {
                        country.newsCount = cursor.getInt(newsCountIndex);
                    }
                    arrayList.add(country);
                }
            } finally {
                cursor.close();
            }
            java.text.Collator instance = java.text.Collator.getInstance();
            // Strength 1 is Collator.SECONDARY, so case differences are ignored while accent
            // differences still count when ordering by name.
            instance.setStrength(1);
            java.util.Collections.sort(arrayList, new CountryNameComparator(instance));
        }
        if (arrayList.isEmpty()) {
            return null;
        }
        return (Country) arrayList.get(0);
    }

    public static boolean isCountryCode(String code) {
        java.util.HashSet hashSet = countryCodes;
        // Reloads the set if it is empty, then tests the lowercased code; null or empty input
        // returns false.
        if (hashSet.isEmpty()) {
            loadCountryCodes();
        }
        return !TextUtils.isEmpty(code) && hashSet.contains(code.toLowerCase());
    }

    public static void loadCountryCodes() {
        for (String isoCountry : Locale.getISOCountries()) {
            if (!TextUtils.isEmpty(isoCountry)) {
                countryCodes.add(isoCountry.toLowerCase());
            }
        }
    }

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.log(e);
            return null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match plus ISO code, consistent with hashCode below.
        if (obj != null && Country.class == obj.getClass()) {
            return this.isoCode.equals(((Country) obj).isoCode);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.isoCode.hashCode();
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
