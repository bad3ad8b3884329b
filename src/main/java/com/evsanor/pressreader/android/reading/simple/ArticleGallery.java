/*
 * Full-screen ViewPager for an article's images: it draws on black, spaces pages 10 dp apart and
 * animates them with a GalleryPageListener page transformer. The static imageMaxWidthOf gives the
 * width images are loaded at, which it takes from the visible window frame of the host activity.
 */
package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import device.DeviceUtils;

import app.gallery.GalleryPageListener;

import app.navigation.BaseRouter;

public class ArticleGallery extends ViewPager {
    public boolean scrollEnabled;

    public ArticleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // 10 dp in pixels; at a density of 3 the pages sit 30 px apart.
        int margin = (int) (DeviceUtils.density * 10);
        setPageMargin(margin);
        setPageTransformer(true, new GalleryPageListener());
    }

    /** The widest an image of the gallery is loaded at. */
    public static int imageMaxWidthOf(ArticleGallery gallery) {
        return gallery.getImageMaxWidth();
    }

    private int getImageMaxWidth() {
        int maxWidth = getDisplayRectangle().width();
        // An empty frame gives a width of 0, so the screen width in pixels is used instead.
        return (maxWidth == 0) ? getResources().getDisplayMetrics().widthPixels : maxWidth;
    }

    @NonNull
    private Rect getDisplayRectangle() {
        Rect displayRectangle = new Rect();
        Window window = BaseRouter.getActivity(getContext()).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        return displayRectangle;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
