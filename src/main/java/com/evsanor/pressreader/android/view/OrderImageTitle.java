/*
 * Draws one text title over a filled band along the bottom edge of the view. setTitle builds a
 * StaticLayout from the text with the shared text paint and asks for a redraw. onDraw then fills
 * the band and draws that layout centred vertically inside it, inset a little from the left. Both
 * paints are static and shared by every instance, and each constructor overwrites their colours.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evsanor.zubeteandroid.R;

import androidx.core.content.ContextCompat;
import device.DeviceUtils;
import app.di4.AppContainer;

public class OrderImageTitle extends View {
    public StaticLayout titleLayout;
    public static final Paint backgroundPaint;
    public static final TextPaint titlePaint;
    static {
        // Class initialisation reads resources through AppContainer.peekInstance(), so a container
        // holding a context must exist before this class is first loaded. Text size is 13sp on
        // large screens and 10sp otherwise.
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(AppContainer.peekInstance().context.getResources().getColor(R.color.colorOverlays));
        backgroundPaint.setStyle(Paint.Style.FILL);

        titlePaint = new TextPaint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(AppContainer.peekInstance().context.getResources().getColor(R.color.colorOverlays));
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DeviceUtils.isLargeScreen() ? 13 : 10, AppContainer.peekInstance().context.getResources().getDisplayMetrics()));
    }

    public OrderImageTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paints are static, so these colours replace the static-block colours for every
        // instance, including views already shown once they redraw.
        titlePaint.setColor(ContextCompat.getColor(context, R.color.colorOnSecondary));
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.colorSecondaryVariant));
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titleLayout == null) {
            return;
        }

        Rect cropRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        // The band is a fixed 44dp tall at the bottom; at density 2 on a 200px-high canvas it
        // spans y 112 to 200.
        canvas.drawRect(0, cropRect.height() - getTitleHeight(), cropRect.width(), cropRect.height(), backgroundPaint);

        int sc = canvas.save();
        // The y offset is the band top plus half the spare space: with band 88px, layout 30px and
        // canvas 200px, y = 112 + 29 = 141.
        canvas.translate(7f * DeviceUtils.density, cropRect.height() - getTitleHeight() + (getTitleHeight() - titleLayout.getHeight()) / 2f);
        titleLayout.draw(canvas);
        canvas.restoreToCount(sc);
    }

    public void setTitle(String title) {
        // A null or empty title leaves the layout null, so onDraw draws nothing, not even the
        // band.
        titleLayout = null;
        // Layout width is fixed at 320dp whatever the view width, so longer titles wrap onto extra
        // lines.
        if (!TextUtils.isEmpty(title))
            titleLayout = new StaticLayout(title, titlePaint, (int) (320 * DeviceUtils.density),
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
        invalidate();
    }

    private float getTitleHeight() {
        // The int cast truncates to whole pixels, e.g. 44 × 2.625 = 115.5 becomes 115.
        return (int) (44 * DeviceUtils.density);
    }
}
