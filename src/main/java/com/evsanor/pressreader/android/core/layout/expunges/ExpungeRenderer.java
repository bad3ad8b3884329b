package com.evsanor.pressreader.android.core.layout.expunges;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/** Covers an expunged area of a page drawn at (x, y) with the given scale. */
public final class ExpungeRenderer {
    private static final Paint PAINT = new Paint();

    static {
        PAINT.setColor(Color.LTGRAY);
        PAINT.setStyle(Paint.Style.FILL);
    }

    private ExpungeRenderer() {
    }

    public static void draw(Expunge expunge, Canvas canvas, float x, float y, float ratio) {
        if (expunge.rect == null) return;
        RectF r = expunge.rect.toScaledRectF(ratio);
        r.offset(x, y);
        canvas.drawRect(r, PAINT);
    }
}
