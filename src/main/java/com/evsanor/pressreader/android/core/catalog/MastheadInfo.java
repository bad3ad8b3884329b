package com.evsanor.pressreader.android.core.catalog;

import com.google.gson.annotations.SerializedName;

import app.article.ConfigLoader;

import app.catalog6.CoverUrlFunction;

import cr.a_2;

import io.reactivex.rxjava3.core.Single;

import java.util.Objects;

import rq.h_2;

import sq.s_2;

public class MastheadInfo {
    public static final class MastheadRequestFactory {

        /**
         * Chains ConfigLoader's result into a value mapped by CoverUrlFunction with this id and
         * height; requireNonNull makes a null loader result fail here rather than later in the
         * chain.
         */
        public static v<String> create(String mastheadId, int height) {
            a_2 source = ConfigLoader.load();
            Objects.requireNonNull(source);
            h_2 single = new h_2<>(source);
            // Maps the loaded value using the masthead id and height
            CoverUrlFunction mapper = new CoverUrlFunction(mastheadId, height);
            return new s_2<>(single, mapper);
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
