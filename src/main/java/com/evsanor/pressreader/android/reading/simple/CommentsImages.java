/*
 * ArticleImages for comment attachments: when the first item is an image attachment wrapping a
 * video, each thumbnail is placed inside a video overlay layout before it joins its row.
 * ArticleImages skips clearing imageLoader on detach for this class.
 */
package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.zubeteandroid.R;

import app.article.ImageAttachment;
import app.article.VideoAttachment;

import app.pdf.PdfDocumentController;

import issue.layout.ArticleLayout;

import java.util.List;

public class CommentsImages extends ArticleImages {
    public boolean hasVideoAttachment;

    public CommentsImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void addThumbnailView(ViewGroup group, View view, LayoutParams thumbViewParams) {
        if (hasVideoAttachment) {
            // The thumbnail fills the overlay and is inserted at index 0 so the overlay's own views draw
            // above it.
            ViewGroup videoOverlay = (ViewGroup) LayoutInflater.from(group.getContext()).inflate(R.layout.comment_video_attachment, null);
            videoOverlay.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The overlay was inflated without a parent, so its size and margins come only from
            // thumbViewParams here.
            group.addView(videoOverlay, thumbViewParams);
        } else {
            group.addView(view, thumbViewParams);
        }
    }

    @Override
    public final void setImages(List<ArticleLayout> images, ArticleLayout selectedImage, PdfDocumentController pdfController, int imageMaxWidth) {
        hasVideoAttachment = false;
        // Only the first item decides: a video further down the list does not turn the overlay on,
        // and when the first item is a video, every thumbnail in the view is wrapped.
        if (images.size() > 0 && images.get(0) instanceof ImageAttachment) {
            if (((ImageAttachment) images.get(0)).getAttachment() instanceof VideoAttachment) {
                // Reset on each call, so a later call with only images drops the overlay.
                hasVideoAttachment = true;
            }
        }
        super.setImages(images, selectedImage, pdfController, imageMaxWidth);

    }
}
