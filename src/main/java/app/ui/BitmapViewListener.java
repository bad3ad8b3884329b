/*
 * Receives a Bitmap so it can be shown in a view.
 */
package app.ui;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;

public interface BitmapViewListener {
    void setViewImageBitmap(@NotNull Bitmap b);
}
