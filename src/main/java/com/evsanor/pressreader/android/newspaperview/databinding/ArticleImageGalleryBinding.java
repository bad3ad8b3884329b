/*
 * Binds the views of the article_image_gallery layout to fields. The constructor looks each one up
 * by id within a given root, and inflate builds that root without attaching it, adds it to the
 * parent only when asked and a parent is given, then wraps it. getRoot hands back the same root.
 */
package com.evsanor.pressreader.android.newspaperview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.evsanor.zubeteandroid.R;

/**
 * Binding for article_image_gallery: the image pager, its playback bar and the close controls.
 */
public final class ArticleImageGalleryBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final ViewPager articleGallery;

    @NonNull
    public final View playbackControlBar;

    @NonNull
    public final View playbackControlPrev;

    @NonNull
    public final View playbackControlNext;

    @NonNull
    public final View playbackControlPlay;

    /**
     * Marked nullable, unlike the views above, so callers check it before use.
     */
    @Nullable
    public final View dialogBackground;

    @Nullable
    public final View ivClose;

    public ArticleImageGalleryBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.articleGallery = rootView.findViewById(R.id.article_gallery);
        this.playbackControlBar = rootView.findViewById(R.id.playback_control_bar);
        this.playbackControlPrev = rootView.findViewById(R.id.playback_control_prev);
        this.playbackControlNext = rootView.findViewById(R.id.playback_control_next);
        this.playbackControlPlay = rootView.findViewById(R.id.playback_control_play);
        this.dialogBackground = rootView.findViewById(R.id.dialog_background);
        this.ivClose = rootView.findViewById(R.id.iv_close);
    }

    @NonNull
    public static ArticleImageGalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach off and adding the view afterwards keeps the root unattached when
        // the parent is null or attachToParent is false, while a given parent still supplies its
        // layout params.
        View root = inflater.inflate(R.layout.article_image_gallery, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new ArticleImageGalleryBinding(root);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
