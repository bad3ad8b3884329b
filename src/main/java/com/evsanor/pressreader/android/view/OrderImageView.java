/*
 * Image view that stays invisible until an image is set, can show a solid-colour placeholder, and
 * keeps optional header and footer views matched to its horizontal extent. The placeholder comes
 * from createEmptyBitmap and is remembered in emptyBitmap, so isEmptyImage can tell it from a real
 * image. The setImageBitmap and setImageResource overrides make the view visible, notify the
 * listener, and clear the drawable's colour filter 100ms later. With MATRIX scale type, setFrame
 * scales the drawable so its width fills the view.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.evsanor.zubeteandroid.R;

import androidx.core.content.ContextCompat;
import app.fragment.listeners.AuthStyleableCallback;

public class OrderImageView extends AppCompatImageView{



    public interface OnImageSetListener {
        void onImageSet(OrderImageView imageView);
    }

    public static final int defaultFlag = 0;
    /**
     * Each createEmptyBitmap call replaces this, so isEmptyImage recognises only the most recent
     * placeholder.
     */
    public Bitmap emptyBitmap;

    public View footerView;
    public View headerView;

    public OnImageSetListener listener;

    public OrderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setVisibility(View.INVISIBLE);
        TypedArray a = context.obtainStyledAttributes(attrs,
                AuthStyleableCallback.PLACEHOLDER_ATTRS);

        // Index 0 is the first attribute in PLACEHOLDER_ATTRS; it defaults to false when not set.
        boolean showPlaceholder = a.getBoolean(0,false);
        if (showPlaceholder) {
            // Calling super skips this class's override, so the view stays invisible and no
            // listener is notified for this placeholder.
            super.setImageBitmap(createEmptyBitmap(200, 200));
        }
        a.recycle();
    }

    public final Bitmap createEmptyBitmap(int width, int height) {
        // RGB_565 has no alpha and uses 2 bytes per pixel, so a 200×200 placeholder takes 80,000
        // bytes.
        emptyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(emptyBitmap);
        int color = ContextCompat.getColor(getContext(), R.color.colorOverlays);
        // The view background gets the same colour, so space not covered by the bitmap matches it.
        setBackgroundColor(color);
        canvas.drawColor(color);
        return emptyBitmap;
    }

    public final boolean isEmptyImage() {
        // A missing drawable, a BitmapDrawable with no bitmap, or one holding the placeholder
        // (compared by identity) counts as empty; any non-bitmap drawable counts as a real image.
        if (getDrawable() == null) {
            return true;
        }
        if (getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) getDrawable();
            if (bd.getBitmap() == null)
                return true;
            return emptyBitmap != null && bd.getBitmap() == emptyBitmap;
        }
        return false;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Clearing the listener stops callbacks from a detached view; setListener must be called
        // again after reattaching.
        listener = null;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Header and footer must carry RelativeLayout.LayoutParams, or the casts throw. They get
        // this view's left position in its parent and its width.
        if (changed) {
            int width = right - left;
            // A zero or negative width is skipped so header and footer are never collapsed.
            if (width <= 0) {
                return;
            }

            if (headerView != null) {
                ((RelativeLayout.LayoutParams) headerView.getLayoutParams()).leftMargin = left;
                ((RelativeLayout.LayoutParams) headerView.getLayoutParams()).width = width;
                headerView.requestLayout();
            }

            if (footerView != null) {
                ((RelativeLayout.LayoutParams) footerView.getLayoutParams()).leftMargin = left;
                ((RelativeLayout.LayoutParams) footerView.getLayoutParams()).width = width;
                footerView.requestLayout();
            }
        }
    }

    @Override
    public final boolean setFrame(int l, int t, int r, int b) {
        if (getScaleType() == ScaleType.MATRIX) {
            // Scale is new width over intrinsic width, applied to both axes from the top-left,
            // e.g. frame 1080 and intrinsic 540 give 2. Drawables reporting no intrinsic width,
            // such as a ColorDrawable's -1, are left unscaled.
            if(getDrawable() != null && getDrawable().getIntrinsicWidth() > 0) {
                Matrix m = getImageMatrix();
                float scale = (float)(r - l) / getDrawable().getIntrinsicWidth();
                m.setScale(scale, scale, 0, 0);
                setImageMatrix(m);
            }
        }
        return super.setFrame(l, t, r, b);
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        // The view is shown before the image is set, and the listener runs synchronously
        // afterwards.
        setVisibility(View.VISIBLE);
        super.setImageBitmap(bm);
        if (listener != null) {
            listener.onImageSet(this);
        }
        // The posted action reads the drawable when it runs, so it clears the filter on whatever
        // image is present 100ms later.
        postDelayed(() -> {
            if (getDrawable() != null) {
                Drawable drawable = getDrawable();
                drawable.clearColorFilter();
            }
        }, 100);
    }

    @Override
    public void setImageResource(int resId) {
        setVisibility(View.VISIBLE);
        super.setImageResource(resId);
        if (listener != null) {
            listener.onImageSet(this);
        }
        // Same visibility, listener and delayed filter-clearing steps as setImageBitmap.
        postDelayed(() -> {
            if (getDrawable() != null) {
                Drawable drawable = getDrawable();
                drawable.clearColorFilter();
            }
        }, 100);
    }

    public void setEmptyImage(int width, int height) {
        // Unlike the constructor placeholder, this goes through the override, so the view becomes
        // visible and the listener fires; isEmptyImage then returns true.
        this.setImageBitmap(createEmptyBitmap(width, height));
    }

    public void setListener(OnImageSetListener listener) {
        this.listener = listener;
    }
}
