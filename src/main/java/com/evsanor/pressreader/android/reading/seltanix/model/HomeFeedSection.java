/*
 * Describes one home-feed section, built from a feed JSON object, a bare id, an article tag or a
 * Parcel. For JSON input the numeric type picks localized title and subtitle strings from the
 * application context, and any other type uses the name, with a few names mapped to fixed strings.
 * The parcel writes a presence byte before the optional number and carries itemsByGroup inside a
 * Bundle. Equality and hashing depend on type, name and locale only.
 */
package com.evsanor.pressreader.android.reading.seltanix.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.evsanor.zubeteandroid.R;

import issue.layout.ArticleTag;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import json.JsonUtils;

import logging.Logger;

import app.di4.AppContainer;

public class HomeFeedSection implements Parcelable {
    public static final int NOT_SET = -1;

    public static final Creator<HomeFeedSection> CREATOR = new Creator<HomeFeedSection>() {
        @Override
        public HomeFeedSection createFromParcel(final Parcel in) {
            return new HomeFeedSection(in);
        }

        @Override
        public HomeFeedSection[] newArray(final int size) {
            return new HomeFeedSection[size];
        }
    };

    public final int type;
    public final String id;
    public final Integer number;
    public final String name;
    public String title;
    public String subtitle;
    public String locale;
    /**
     * Stored in the parcel under the Bundle key "map" and read back from it.
     */
    public HashMap<Integer, List<Integer>> itemsByGroup = new HashMap<>();

    public HomeFeedSection(final Parcel in) {
        type = in.readInt();
        id = in.readString();
        // A zero byte marks a null number; the reads follow the order writeToParcel uses.
        if (in.readByte() == 0) {
            number = null;
        } else {
            number = in.readInt();
        }
        name = in.readString();
        locale = in.readString();
        title = in.readString();
        subtitle = in.readString();

        final Bundle bundle = in.readBundle();
        itemsByGroup = (HashMap) bundle.getSerializable("map");
    }

    /**
     * Builds a section from an id alone, with type NOT_SET and the id used as name and title;
     * locale and subtitle stay null.
     */
    public HomeFeedSection(final String id) {
        this.type = NOT_SET;
        this.id = id;
        this.number = null;
        this.name = id;
        this.title = id;
    }

    public HomeFeedSection(final JsonObject feedJson) {
        // Gson's get returns null for a missing key, so JSON without "type" throws
        // NullPointerException here.
        this.type = feedJson.get("type").getAsInt();
        this.id = JsonUtils.getString(feedJson, "id");
        this.number = null;
        this.locale = JsonUtils.getString(feedJson, "locale");
        this.name = JsonUtils.getString(feedJson, "name");

        final Context context = AppContainer.peekInstance().context;

        switch (type) {
            case 0:
                title = context.getString(R.string.topnews_important);
                subtitle = context.getString(R.string.topnews_subtitle);
                break;
            case 3:
                title = context.getString(R.string.topnews_morenews);

                String countryString = null;
                if (locale != null) {
                    try {
                        // A hyphen after the first character splits language and country: "en-GB"
                        // gives the display country of Locale("en", "GB"). "en-" splits to one
                        // part, so loc[1] throws, the error is logged, and subtitle stays null.
                        if (locale.indexOf('-') > 0) {
                            String[] loc = locale.split("-");
                            countryString = new Locale(loc[0], loc[1]).getDisplayCountry();
                        } else {
                            countryString = new Locale(locale).getDisplayName();
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }

                subtitle = countryString;
                break;
            case 1:
                title = context.getString(R.string.topnews_interesting);
                break;

            case 10:
                title = context.getString(R.string.search_results);
                break;

            case 5:
                title = context.getString(R.string.topnews_sincelastvisit);
                break;

            default:
                title = name;

                // A switch on a String throws NullPointerException when name is null.
                switch (name) {
                    case "Recommended":
                        title = context.getString(R.string.recommended);
                        subtitle = context.getString(R.string.newsfeed_recommended_card_subtitle);
                        break;
                    case "Other":
                    case "ReadersChoice":
                        title = context.getString(R.string.topnews_readerschoice);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Tag sections use type 6, an id prefixed "tag-" (tag id 42 gives "tag-42"), the tag id as
     * number, and the tag name as both name and title.
     */
    public HomeFeedSection(final ArticleTag tag) {
        this.type = 6;
        this.id = "tag-" + tag.id;
        this.number = tag.id;
        this.name = tag.name;
        this.title = name;
    }

    /**
     * Types 9 and 5 are never displayable, even though type 5 gets a title in the JSON
     * constructor; any other type needs a non-empty title.
     */
    public boolean isDisplayable() {
        return type != 9
                && type != 5
                && !TextUtils.isEmpty(title);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeFeedSection)) return false;
        // Two sections with different ids, titles or numbers still compare equal when type, name
        // and locale match.
        final HomeFeedSection that = (HomeFeedSection) o;
        // Equality and hashCode both use type, name and locale.
        if (type != that.type) return false;
        if (!Objects.equals(name, that.name)) return false;
        if (!Objects.equals(locale, that.locale)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (locale != null ? locale.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // The title is written outside the braces, so a null title shows as "null".
        sb.append(title);
        sb.append("{type=").append(type);
        sb.append(", id='").append(id).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", locale='").append(locale).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(type);
        dest.writeString(id);

        // Matches the presence byte read by the Parcel constructor.
        if (number == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(number);
        }

        dest.writeString(name);
        dest.writeString(locale);
        dest.writeString(title);
        dest.writeString(subtitle);

        Bundle bundle = new Bundle();
        bundle.putSerializable("map", itemsByGroup);
        dest.writeBundle(bundle);
    }
}
