/*
 * Holds a masthead's pixel size and its white and color image ids, which Gson reads by the
 * serialized names. The nested factory builds a Single that takes one value from the subject
 * ConfigLoader returns and maps it through CoverUrlFunction with the given id and height.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.google.gson.annotations.SerializedName;

import app.article.ConfigLoader;

import app.catalog6.CoverUrlFunction;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.Objects;


public class MastheadInfo {
    public static final class MastheadRequestFactory {

        public static Single<String> create(String mastheadId, int height) {
            BehaviorSubject source = ConfigLoader.load();
            Objects.requireNonNull(source);
            // firstOrError takes the subject's current or next value, and it fails the Single if
            // the subject completes empty.
            Single single = source.firstOrError();
            // Maps the loaded value using the masthead id and height
            CoverUrlFunction mapper = new CoverUrlFunction(mastheadId, height);
            return single.map(mapper);
        }
    }

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("whiteImageId")
    public String whiteImageId;

    @SerializedName("colorImageId")
    public String colorImageId;
}
