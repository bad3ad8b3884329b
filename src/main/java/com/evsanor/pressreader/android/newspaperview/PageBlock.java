package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.jetbrains.annotations.NotNull;

/**
 * A block of a page (an article's column or picture) in page coordinates, with the item it opens.
 * Drawn as a translucent highlight; search hits are drawn the same way.
 */
public class PageBlock implements PageItem {

    /** Highlight colour of a block: translucent yellow. */
    public static final int HIGHLIGHT_COLOR = 0x55FFD600;

    public RectF bounds = new RectF();
    public Object target;
    /** Opacity of the block as drawn, 0 to 1. */
    public float opacity = 1.0F;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageBlock() {
    }

    public PageBlock(RectF bounds, Object target) {
        this.bounds = bounds;
        this.target = target;
    }

    @NotNull
    @Override
    public RectF getBounds() {
        return bounds;
    }

    @NotNull
    @Override
    public Object getData() {
        return target;
    }

    /** The bounds at the given scale, moved by x and y. */
    public final RectF scaledBounds(float x, float y, float scale) {
        return new RectF(x + bounds.left * scale, y + bounds.top * scale, x + bounds.right * scale, y + bounds.bottom * scale);
    }

    /**
     * Draws the block at the page's position and scale, clipped to the page's width and height;
     * nothing is drawn once disposed. Returns the area drawn in view coordinates.
     */
    @Override
    public RectF draw(@NotNull Canvas canvas, float x, float y, float width, float height, boolean disposed, float contentScale) {
        final RectF rect = scaledBounds(x, y, contentScale);
        if (!disposed && rect.intersect(x, y, x + width, y + height)) {
            drawHighlight(canvas, rect, contentScale, 1.0F);
        }
        return rect;
    }

    /** Whether the block, at the given scale, overlaps the tapped area. */
    @Override
    public boolean hitTest(@NotNull RectF hitRect, float x) {
        return RectF.intersects(hitRect, scaledBounds(0.0F, 0.0F, x));
    }

    /** Fills the rect with the highlight colour, its alpha scaled by opacity. */
    public void drawHighlight(Canvas canvas, RectF rect, float zoom, float opacity) {
        paint.setColor(HIGHLIGHT_COLOR);
        paint.setAlpha((int) (android.graphics.Color.alpha(HIGHLIGHT_COLOR) * opacity * this.opacity));
        canvas.drawRect(rect, paint);
    }

}
