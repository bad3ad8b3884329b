/*
 * Lays out an article's secondary images as at most two horizontal rows of thumbnails inside one
 * vertical LinearLayout. setImages drops the selected image and splits the rest into portrait and
 * landscape lists. It groups them into rows of one, two or three, then inflates a thumbnail per
 * item, sizes it from imageMaxWidth, loads it with Glide and wires clicks to the listener. The
 * last shown thumbnail carries a "+N more" badge when images were left out, and getImages reads
 * back the placed images in row order.
 */
package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.view.RecyclerViewEx;
import com.evsanor.zubeteandroid.R;


import app.gallery.ArticleImagesUpdater;

import app.pdf.PdfDocumentController;

import device.DeviceUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import issue.layout.ArticleLayout;

import java.util.ArrayList;
import java.util.List;

import media.ImageUrls;

import imaging.ImageOptions;

public class ArticleImages extends LinearLayout {
    public CompositeDisposable imageLoader = new CompositeDisposable();
    public ImageClickListener listener;
    public PdfDocumentController pdfController;
    public List<ArticleLayout> images = new ArrayList<>();
    public ArticleLayout selectedImage;
    public ArrayList<ImageRow> rows;

    public ArticleImages(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new ArrayList<>();
        setOrientation(VERTICAL);
        // On a size change an ArticleImagesUpdater built on this view is posted, so it runs after
        // the current layout pass rather than inside it.
        addOnLayoutChangeListener(new RecyclerViewEx.LayoutSizeListener() {
            @Override
            public final void onLayoutSizeChanged() {
                ArticleImages.this.post(new ArticleImagesUpdater(ArticleImages.this));
            }
        });
    }

    /**
     * Picks and removes the widest image when widthOfSpace is true, else the one with the largest
     * area; ties keep the earlier item, and an empty list gives null. The caller's list shrinks by
     * one, which is how the row builder consumes images.
     */
    @Nullable
    public final ArticleLayout pollBestImage(List<ArticleLayout> images, boolean widthOfSpace) {
        ArticleLayout bestImage = null;
        for (ArticleLayout image : images) {
            if (widthOfSpace ? (bestImage == null || (bestImage.rect.width < image.rect.width)) :
                    (bestImage == null || (bestImage.rect.width * bestImage.rect.height < image.rect.width * image.rect.height))) {
                bestImage = image;
            }
        }

        if (bestImage != null) {
            images.remove(bestImage);
        }

        return bestImage;
    }

    /**
     * Rebuilds all thumbnails from scratch. The listener must be set before this call, since click
     * handlers are attached here and not later. The caller's list is changed: the selected image
     * is removed from it, and this.images refers to that same list.
     */
    public void setImages(List<ArticleLayout> images, ArticleLayout selectedImage, PdfDocumentController pdfController, int imageMaxWidth) {
        this.images = images;
        this.pdfController = pdfController;
        this.selectedImage = selectedImage;
        imageLoader.clear();
        removeAllViews();

        rows = new ArrayList<>();

        images.remove(selectedImage);

        // With nothing left after removing the selected image, the view stays empty.
        if (images.isEmpty()) {
            return;
        }

        List<ArticleLayout> imagesPortrait = new ArrayList<>();
        List<ArticleLayout> imagesLanscape = new ArrayList<>();
        for (ArticleLayout image : images) {
            // Square images count as portrait.
            if (image.rect.height >= image.rect.width) {
                imagesPortrait.add(image);
            } else {
                imagesLanscape.add(image);
            }
        }

        // Builds rows until three exist or both lists run out; the trim below keeps the first two.
        // Example: six images, five portrait and one landscape, give [P, widest P, P], then [L,
        // P], then a single-P row that is later dropped.
        while (rows.size() <= 2 && (!imagesPortrait.isEmpty() || !imagesLanscape.isEmpty())) {
            if (imagesPortrait.size() + imagesLanscape.size() > 1
                    && !imagesLanscape.isEmpty() && imagesPortrait.size() + imagesLanscape.size() > 2
                    && rows.size() % 3 == 0 && rows.size() > 0
                    && rows.get(rows.size() - 1).items.size() > 1) {
                rows.add(new ImageRow(pollBestImage(imagesLanscape.isEmpty() ? imagesPortrait : imagesLanscape, false)));
            } else if (imagesPortrait.size() + imagesLanscape.size() > 2) {// max of 3 photos in a row

                // With three or more portraits, the widest goes in the middle slot, which later
                // gets extra width, and the next two remaining portraits flank it at indices 0 and
                // 2.
                if (imagesPortrait.size() >= 3) {
                    ImageRow row = new ImageRow();
                    ArticleLayout primaryImage = pollBestImage(imagesPortrait, true);
                    row.addImage(primaryImage);
                    row.items.add(0, new ImageItem(imagesPortrait.remove(0)));
                    row.items.add(2, new ImageItem(imagesPortrait.remove(0)));
                    rows.add(row);
                } else if (imagesLanscape.size() >= 2) {
                    // With fewer than three portraits but at least two landscapes, the first two
                    // landscapes share a row.
                    ImageRow row = new ImageRow();
                    row.addImage(imagesLanscape.remove(0));
                    row.addImage(imagesLanscape.remove(0));
                    rows.add(row);
                } else if (imagesPortrait.size() + imagesLanscape.size() > 1) {
                    // Reaching here means exactly one landscape and two portraits remain, so the
                    // row pairs the landscape with the first portrait and leaves one portrait for
                    // a later row.
                    ImageRow row = new ImageRow();
                    if (!imagesLanscape.isEmpty()) {
                        row.addImage(imagesLanscape.remove(0));
                    }
                    if (!imagesPortrait.isEmpty()) {
                        row.addImage(imagesPortrait.remove(0));
                    }
                    if (row.items.size() < 2 && !imagesPortrait.isEmpty()) {
                        row.addImage(imagesPortrait.remove(0));
                    }
                    rows.add(row);
                }
            } else if (imagesPortrait.size() + imagesLanscape.size() > 1) {
                // With exactly two images left, the row takes one of each orientation if both
                // exist, otherwise the two of the same kind.
                ImageRow row = new ImageRow();
                if (imagesLanscape.size() > 0 && imagesPortrait.size() > 0) {// add one portrait and one landscape image
                    row.addImage(imagesLanscape.remove(0));
                    row.addImage(imagesPortrait.remove(0));
                }
                for (int i = 0; i < 2 && row.items.size() < 2; i++) {
                    if (!imagesPortrait.isEmpty()) {
                        row.addImage(imagesPortrait.remove(0));
                    } else if (!imagesLanscape.isEmpty()) {
                        row.addImage(imagesLanscape.remove(0));
                    }
                }
                rows.add(row);
            } else {
                // The one image left gets a full-width row of its own.
                rows.add(new ImageRow(pollBestImage(!imagesLanscape.isEmpty() ? imagesLanscape : imagesPortrait, false)));
            }
        }

        // The loop can leave three rows; only the first two are shown.
        while (rows.size() > 2) {
            rows.remove(rows.size() - 1);
        }

        // Counts every image except the selected one, so the badge also covers images dropped by
        // the trim.
        int imagesRemain = images.size();
        Point screenSize = DeviceUtils.getScreenSize(getContext());
        int n = 0;
        for (int i = 0; i < rows.size(); i++) {
            ImageRow row = rows.get(i);
            LinearLayout group = new LinearLayout(getContext(), null);
            group.setOrientation(HORIZONTAL);
            addView(group);

            // n counts thumbnails across all rows, giving each one its overall position.
            for (int j = 0; j < row.items.size(); n++, j++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.article_image_thumbnail, group, false);
                ImageView thumbnail = view.findViewById(R.id.image);

                // Only the final thumbnail gets the badge, and only if images remain. Example:
                // with 6 images and 5 shown, the last thumbnail has n = 4 and shows "+1".
                if (j == row.items.size() - 1 && i == rows.size() - 1 && n + 1 < imagesRemain) {
                    TextView countTxt = view.findViewById(R.id.txtCount);
                    countTxt.setText("+" + (imagesRemain - n - 1));
                    view.findViewById(R.id.more).setVisibility(VISIBLE);
                    ((TextView) view.findViewById(R.id.txtMore)).setText(getResources().getString(R.string.navigation_more).toLowerCase());
                }

                ArticleLayout image = row.items.get(j).image;
                thumbnail.setTag(image);
                // e is a 5 dp gap, set to the left of every thumbnail but the first in a row and
                // above each one. The width splits imageMaxWidth after the gaps: 1080 px at
                // density 3 with three items gives (1080 − 30) / 3 = 350 each, and two items get
                // 532.
                int e = (int) (DeviceUtils.density * 5);
                int w = (int) ((imageMaxWidth - e * (row.items.size() - 1)) / row.items.size());
                int h = (int) (DeviceUtils.density * 103);

                // In a three-item row the middle grows by 20 dp and each side shrinks by 10 dp, so
                // the total is unchanged: 320 + 410 + 320 plus two 15 px gaps is 1080.
                if (row.items.size() == 3) {
                    if (j == 1) {
                        w += (int) (DeviceUtils.density * 10) * 2;
                    } else {
                        w -= (int) (DeviceUtils.density * 10);
                    }
                }

                // A lone image spans imageMaxWidth at its own aspect ratio, with its height capped
                // at 90% of the screen height, or at 25% when it is more than three times wider
                // than tall.
                if (row.items.size() == 1) {
                    w = imageMaxWidth;
                    h = Math.min((int) (imageMaxWidth * 1f * image.rect.height / image.rect.width),
                            (int) (screenSize.y * 0.9f));
                    float aspectRatio = image.rect.width * 1f / image.rect.height;
                    if (aspectRatio > 3) {
                        h = Math.min(h, (int) (screenSize.y * 0.25f));
                    }
                }

                LinearLayout.LayoutParams thumbViewParams = new LinearLayout.LayoutParams(w, h);
                int index = image.rect.height;
                if (j > 0) {
                    thumbViewParams.leftMargin = e;
                }
                thumbViewParams.topMargin = e;
                addThumbnailView(group, view, thumbViewParams);
                if (listener != null) {
                    thumbnail.setOnClickListener(v -> listener.onImageClick((ArticleLayout) v.getTag()));
                }
                Glide.with(thumbnail)
                        .load(ImageUrls.create(null, row.items.get(j).image))
                        .apply(ImageOptions.defaults())
                        .into(thumbnail);
            }
        }
    }

    public void addThumbnailView(ViewGroup group, View view, LayoutParams thumbViewParams) {
        group.addView(view, thumbViewParams);
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns only the images placed in the shown rows, not those counted in the badge.
     */
    public List<ArticleLayout> getImages() {
        ArrayList<ArticleLayout> images = new ArrayList<>();
        for (ImageRow row : rows) {
            //noinspection Convert2streamapi
            for (ImageItem item : row.items) {
                images.add(item.image);
            }
        }
        return images;
    }

    @Override
    public final void onDetachedFromWindow() {
        // A CommentsImages keeps its imageLoader subscriptions on detach; every other instance
        // clears them.
        if (!(this instanceof CommentsImages)) {
            imageLoader.clear();
        }
        super.onDetachedFromWindow();
    }

    public interface ImageClickListener {
        void onImageClick(ArticleLayout image);
    }

    public static final class ImageItem {
        public ArticleLayout image;

        public ImageItem(ArticleLayout image) {
            this.image = image;
        }
    }

    public static final class ImageRow {
        public ArrayList<ImageItem> items;

        public ImageRow() {
            items = new ArrayList<>();
        }

        public ImageRow(ArticleLayout img) {
            items = new ArrayList<>();
            addImage(img);
        }

        public final void addImage(ArticleLayout img) {
            items.add(new ImageItem(img));
        }
    }

    /** Hears a click on one of the article's images. */
    public interface OnImageClickListener {
        void onImageClick(issue.layout.ArticleImage image);
    }
}
