/*
 * A single shared listener answers image taps in an article: it acts only on an image attachment
 * that carries an attachment with a video link, and hands that link to an ACTION_VIEW intent
 * started from the container's context. When no app on the device can open the link, the tap ends
 * with a log entry.
 */
package video;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.article.ImageAttachment;
import app.article.VideoAttachment;
import app.di4.AppContainer;

import com.evsanor.pressreader.android.reading.simple.ArticleImages;

import issue.layout.ArticleLayout;

import logging.Logger;

/**
 * Tapping a comment's video attachment opens the video's own link in the device's viewer.
 */
public final class VideoSelectListener implements ArticleImages.ImageClickListener {

    /**
     * The private constructor makes this the one instance to pass wherever an image click listener
     * is set.
     */
    public static final VideoSelectListener INSTANCE = new VideoSelectListener();

    private VideoSelectListener() {
    }

    @Override
    public void onImageClick(ArticleLayout image) {
        if (!(image instanceof ImageAttachment) || ((ImageAttachment) image).getAttachment() == null) {
            return;
        }
        String url = ((VideoAttachment) ((ImageAttachment) image).getAttachment()).getVideoUrl();
        if (url == null) {
            return;
        }
        Context context = AppContainer.peekInstance().context;
        // The new-task flag lets startActivity run from a context that need not be an activity, as
        // Android requires for such a start.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log(e);
        }
    }
}
