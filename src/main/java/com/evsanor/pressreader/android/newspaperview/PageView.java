package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import app.newspaper.ui.IdleTimeoutActivity;

/**
 * A page drawn by a render view (bitmap tiles or PDF).
 */
public abstract class PageView extends DisplayBoxItem {

    /**
     * Whether an item (a badge or a block with its bounds) is worth acting on for the activity:
     * not while the activity is finishing, and only for an item with a non-empty area.
     */
    public static boolean isItemVisible(IdleTimeoutActivity activity, PageItem item) {
        if (activity == null || activity.isFinishing() || item == null) {
            return false;
        }
        final RectF bounds = item.getBounds();
        return bounds != null && !bounds.isEmpty();
    }
    /** The frame drawn around the item selected with the keys. */
    public final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Where (view coordinates) and at what scale the page was last drawn. */
    public float drawnX, drawnY, drawnScale = 1.0F;

    public PageView() {
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(4.0F);
        focusPaint.setColor(Color.rgb(255, 160, 0));
    }

    /** Notes where the renderer draws the page, so overlays are drawn over it there. */
    public final void setDrawnAt(float x, float y, float scale) {
        drawnX = x;
        drawnY = y;
        drawnScale = scale;
    }

    /** How many overlays the page draws over its content: the frame of the item selected with the keys. */
    public int getOverlayCount(float scale) {
        return page != null && selectedItem != null && scale > 0.0F ? 1 : 0;
    }

    /**
     * Draws the page's overlays where the page was last drawn (count of total in the spread; the
     * right page of a spread was drawn at its own offset, which drawnX holds).
     */
    public void drawOverlays(Canvas canvas, float x, float y, int count, int total, boolean right) {
        final PageItem item = selectedItem;
        if (count <= 0 || item == null || item.getBounds() == null) {
            return;
        }
        final RectF bounds = item.getBounds();
        canvas.drawRect(drawnX + bounds.left * drawnScale, drawnY + bounds.top * drawnScale,
                drawnX + bounds.right * drawnScale, drawnY + bounds.bottom * drawnScale, focusPaint);
    }

    /** The side, in view pixels, of the 256-pixel tiles the page is rendered in at this scale. */
    public int getTileSize(float scale) {
        return Math.max(1, Math.round(256 * scale));
    }

    /**
     * The renderers draw and request the page's tiles in draw(); what is drawn over the tiles
     * afterwards is the page's overlays.
     */
    public void drawTiles(Canvas canvas, float x, float y, int tileWidth, int tileHeight, boolean sync) {
        final int count = getOverlayCount(drawnScale);
        if (count > 0) {
            drawOverlays(canvas, x, y, count, count, false);
        }
    }
}
