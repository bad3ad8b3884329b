/*
 * Runnable that either decodes one tile's bitmap and stores it on the tile, or asks a page slider
 * to update its section label.
 */
package app.imageloader;

import android.graphics.Bitmap;

import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

import logging.Logger;

// Kind 0 decodes a tile; any other kind refreshes a page slider.
public final class TileTask implements Runnable {
    public final int kind;
    public final Object object;

    public TileTask(Object object, int kind) {
        this.kind = kind;
        this.object = object;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                TileGrid.Tile tile = (TileGrid.Tile) this.object;
                // Skipped entirely if the grid is already destroyed, and loading is then left as
                // it was.
                if (!tile.grid().destroyed) {
                    Bitmap bitmap = null;
                    try {
                        // The cache file is tried first, and the archive only when that yields
                        // nothing.
                        bitmap = tile.decodeCached();
                        if (bitmap == null) {
                            bitmap = tile.decodeFromZip();
                        }
                    } catch (OutOfMemoryError e) {
                        Logger.log(e);
                    }
                    TileGrid grid = tile.grid();
                    // The grid is checked again because it may have been destroyed during
                    // decoding; in that case the new bitmap is recycled instead of stored.
                    if (!grid.destroyed) {
                        // loading is cleared whether or not a bitmap came back, but the listener
                        // hears only of successes.
                        tile.loading = false;
                        if (bitmap != null) {
                            tile.bitmap = bitmap;
                            TileGrid.Listener l = (TileGrid.Listener) grid.listener;
                            if (l != null && !grid.destroyed) {
                                l.onTileLoaded();
                            }
                        }
                    } else if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                return;
            }
            default:
                // The object must be a PageSliderView for any non-zero kind, or this cast throws.
                PageSliderView pageSliderView = (PageSliderView) this.object;
                pageSliderView.updateSectionLabel();
                return;
        }
    }
}
