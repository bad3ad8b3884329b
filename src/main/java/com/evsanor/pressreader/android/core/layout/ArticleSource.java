/*
 * Holds an article's author name, channel id, icon URL and creation date, filled either by Gson
 * through the annotated fields or by fromJson. fromJson reads an "author" child object and returns
 * null when it is absent. Otherwise it builds the icon URL from the author's imageId and parses
 * the top-level "date". The date getters format created with the app context's medium date format
 * or with a caller pattern, and both give "" when no date was set.
 */
package com.evsanor.pressreader.android.core.layout;

import android.text.format.DateFormat;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dates.DateParser;

import app.di4.AppContainer;

import images.ImageUrlBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import json.JsonUtils;

public class ArticleSource {
    @SerializedName(value = "CreatorName")
    @Expose
    private String creatorName;
    @SerializedName(value = "ChannelId")
    @Expose
    private String channelId;
    @SerializedName(value = "Created")
    @Expose
    private Date created;
    @SerializedName(value = "IconUrl")
    @Expose
    private String iconUrl;


    public static ArticleSource fromJson(JsonObject obj) {
        ArticleSource source = null;
        // A missing "author" object makes the method return null, so callers must handle a null
        // source.
        JsonObject creator = JsonUtils.getJsonObject(obj, "author");
        if (creator != null) {
            // Each missing key yields null, because null is passed as the default.
            String name = JsonUtils.getString(creator, "name", (String) null);
            String channelId = JsonUtils.getString(creator, "profileId", (String) null);
            String imageId = JsonUtils.getString(creator, "imageId", (String) null);

            source = new ArticleSource();
            source.channelId = channelId;
            source.creatorName = name;

            // The URL is built against the image server that ImageUrlBuilder reports at call time.
            source.iconUrl = ImageUrlBuilder.buildImageUrl(ImageUrlBuilder.getImageServer(), imageId);

            // The date comes from the outer object, not from the author object.
            String date = JsonUtils.getString(obj, "date", (String) null);
            if (date != null) {
                // A parse failure is only logged. The source is still returned, with created left
                // null.
                try {
                    source.created = DateParser.parse(date);
                }
                catch (Exception e) {
                    timber.log.Timber.e(e);
                }
            }
        }

        return source;
    }

    public final String getMediumDate() {
        // created can be null when the date was missing or failed to parse. getMediumDate and
        // formatCreated return an empty string in that case.
        if (created == null) {
            return "";
        }
        return DateFormat
                .getMediumDateFormat(AppContainer.instance().context)
                .format(created);
    }

    public final String getChannelId() {
        return channelId;
    }

    public final Date getCreated() {
        return created;
    }

    /**
     * A new SimpleDateFormat is built on each call, following its usual pattern rules; for
     * example, "yyyy" gives just the year.
     */
    public final String formatCreated(String pattern, Locale locale) {
        if (created == null) {
            return "";
        }
        SimpleDateFormat fmt = new SimpleDateFormat(pattern, locale);
        return fmt.format(created);
    }

    public final String getCreatorName() {
        return creatorName;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    /** The author's name. */
    public final String getName() {
        // Returns the same field as getCreatorName.
        return creatorName;
    }
}
