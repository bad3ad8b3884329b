/*
 * Has two roles. As a mapper it parses JSON into an AnalyticProfile, and as an image click
 * listener it opens the clicked attachment's video URL in an external viewer. Both instances share
 * the same stateless behavior.
 */
package app.catalog4;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile;
import com.evsanor.pressreader.android.reading.simple.ArticleImages;

import issue.layout.ArticleLayout;
import app.article.ImageAttachment;
import app.article.VideoAttachment;
import android.os.Build;
import app.di4.AppContainer;

public final class UrlClickHandler implements io.reactivex.rxjava3.functions.Function, ArticleImages.ImageClickListener {
    public static final UrlClickHandler LINK_HANDLER = new UrlClickHandler();
    public static final UrlClickHandler IMAGE_HANDLER = new UrlClickHandler();

    @Override
    public Object apply(Object data) {
        return AnalyticProfile.AnalyticProfileParser.parse((JsonElement) data);
    }

    @Override
    public void onImageClick(ArticleLayout item) {
        int version = Build.VERSION.SDK_INT;
        // The clicked item must be an ImageAttachment whose attachment is a VideoAttachment. Any
        // other item throws ClassCastException.
        VideoAttachment videoAttachment = (VideoAttachment)(
                (ImageAttachment)item).getAttachment();
        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
        // start the viewer from it.
        AppContainer.peekInstance().context.startActivity((new Intent(Intent.ACTION_VIEW, Uri.parse(videoAttachment.getVideoUrl()))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
 }
