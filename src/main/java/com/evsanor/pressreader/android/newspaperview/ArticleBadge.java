package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import issue.layout.Article;

import org.jetbrains.annotations.NotNull;

/**
 * The icon shown on an article of a page: centred on the right edge of the article's block, just
 * above its top. A tap on it opens the article.
 */
public class ArticleBadge extends PageBlock {

    public Bitmap icon;
    public final Paint iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ArticleBadge(RectF bounds, Article article, Bitmap icon) {
        super(bounds, article);
        this.icon = icon;
    }

    /** Draws the icon at the page's position and scale; returns its area in view coordinates. */
    @Override
    public RectF draw(@NotNull Canvas canvas, float x, float y, float width, float height, boolean disposed, float contentScale) {
        final Bitmap icon = this.icon;
        if (icon == null || icon.isRecycled()) {
            return new RectF();
        }
        final float left = x + bounds.right * contentScale - icon.getWidth() / 2f;
        final float top = y + bounds.top * contentScale - icon.getHeight();
        final RectF rect = new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
        if (!disposed) {
            iconPaint.setAlpha((int) (255 * opacity));
            canvas.drawBitmap(icon, left, top, iconPaint);
        }
        return rect;
    }
}
