/*
 * Double-tap listener for one gallery page whose only action is on a confirmed single tap. That
 * tap flips the gallery's shared scrollEnabled flag and shows or hides this page's text overlay to
 * match.
 */
package app.gallery;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.reading.simple.ArticleGallery;
import com.evsanor.zubeteandroid.R;

public final class ArticleTapListener implements GestureDetector.OnDoubleTapListener {
    public final ArticleGalleryAdapter adapter;
    public final View itemView;

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        // Returning false leaves double-tap events unconsumed here.
        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    public ArticleTapListener(ArticleGalleryAdapter articleGalleryAdapter, View view) {
        this.adapter = articleGalleryAdapter;
        this.itemView = view;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        ArticleGallery articleGallery = this.adapter.gallery;
        articleGallery.scrollEnabled = !articleGallery.scrollEnabled;
        // Only this page's overlay is updated; other pages read the flag when they are
        // instantiated.
        this.itemView.findViewById(R.id.dataLayout).setVisibility(articleGallery.scrollEnabled ? 4 : 0);
        return false;
    }
}
