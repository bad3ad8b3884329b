/*
 * Splits a page into a grid of 200-unit square tiles and loads each tile's bitmap either from a
 * per-issue cache directory or from the issue's zoom archive. The constructor opens the archive,
 * sizes the grid from the page rectangle and builds every Tile. Each tile's key names both its
 * cache file and its archive entry. Tiles share the grid's archive handle and its layer field,
 * which starts UNKNOWN and is fixed the first time a lookup finds a foreground ("_fg") or
 * background file or entry. TileRange picks the tiles that cover a rectangle at a zoom, and
 * TileRangeIterator walks them.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evsanor.pressreader.android.core.TaskExecutor;

import issue.layout.Page;
import issue.layout.PageRect;

import h.ZipReader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jo.KeyedInputStream;

import app.consumers.MyLibraryItem;

import logging.Logger;

public final class TileGrid {

    /**
     * RGB_565 keeps two bytes per pixel and no alpha, so a full 200 by 200 tile costs 80,000
     * bytes; both decode paths request this config.
     */
    public static final Bitmap.Config CONFIG = Bitmap.Config.RGB_565;
    /**
     * Tasks handed to this single-thread executor run one after another, never in parallel.
     */
    public static final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    /**
     * Edge length of a tile in page units; the grid size, the tile bounds and TileRange's index
     * math all divide by it.
     */
    private static final int TILE_SIZE = 200;

    public interface Listener {
        /** A tile's bitmap was decoded and stored: the page is drawn again. */
        void onTileLoaded();
    }

    /**
     * Which set of images the tiles use: foreground names end in "_fg" and background names do
     * not, while UNKNOWN means neither has been found yet.
     */
    public enum Layer {
        UNKNOWN,
        FOREGROUND,
        BACKGROUND
    }
    
    public final Page publication;
    public final Tile[][] tiles;
    public final int cols, rows;
    public final File cacheDir;
    public Listener listener;
    /**
     * Read by TileTask before and after decoding; once set, a finished decode is recycled instead
     * of stored.
     */
    public boolean destroyed;
    
    /**
     * Null when the archive could not be opened in the constructor; openEntry and decodeFromZip
     * then return null.
     */
    public ZipFile zipFile;
    /**
     * Shared by all tiles: the first findFile or openEntry that finds a file or entry fixes it,
     * and later lookups go straight to that layer.
     */
    public Layer layer;

    public final class Tile {
        public final Rect bounds;
        public final String key;
        /**
         * Set by TileTask on a successful decode; recycled and cleared for every tile when
         * decodeFromZip runs out of memory.
         */
        public android.graphics.Bitmap bitmap;
        public boolean loading;

        public Tile(Rect bounds) {
            this.bounds = bounds;
            // For page 3 and bounds (200, 0, 400, 200) the key is p3_l200_t0_r400_b200; with
            // suffixes, the same key names the cache file and the archive entry.
            this.key = "p" + publication.number + "_l" + bounds.left + "_t" + bounds.top + "_r" + bounds.right + "_b" + bounds.bottom;
        }

        // Copies the tile's archive entry into the cache file when it is not cached yet.
        public static void saveToFile(Tile tile) {
            File file = tile.findFile();
            if (file == null || !file.exists()) {
                InputStream is = null;
                OutputStream os = null;
                // The archive's key bytes choose the stream: without them the entry is copied as
                // is through a 64 KB buffer, and with them it goes through KeyedInputStream.
                byte[] key = ZipReader.readBytes(tile.grid().zipFile);
                try {
                    is = key == null ? new BufferedInputStream(tile.openEntry(tile.grid().zipFile), 65536)
                            : new KeyedInputStream(tile.openEntry(tile.grid().zipFile), key);
                    // openEntry has already run on the line above and may have fixed the layer, so
                    // a second findFile can now give a path when the first one returned null.
                    os = new FileOutputStream(file == null ? tile.findFile() : file);
                    byte[] buffer = new byte[8 * 1024];
                    int read;
                    while ((read = is.read(buffer)) > 0) {
                        os.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    Logger.log(e);
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            Logger.log(e);
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            Logger.log(e);
                        }
                    }
                }
            }
        }

        /**
         * With layer UNKNOWN this tries the foreground name first, then the background name, and
         * sets the grid's layer to whichever exists; it returns null if neither exists. With a
         * known layer it returns the path without checking that the file exists.
         */
        public File findFile() {
            File file;
            switch(layer) {
                case UNKNOWN: {
                    file = new File(cacheDir, publication.issue.getMetadata().getId() + key + "_fg");
                    if (file.exists()) {
                        layer = Layer.FOREGROUND;
                        break;
                    }
                    file = new File(cacheDir, publication.issue.getMetadata().getId() + key);
                    if (!file.exists()) {
                        return null;
                    } else {
                        layer = Layer.BACKGROUND;
                        break;
                    }
                }
                case FOREGROUND: {
                    file = new File(cacheDir, publication.issue.getMetadata().getId() + key + "_fg");
                    break;
                }
                case BACKGROUND: {
                    file = new File(cacheDir, publication.issue.getMetadata().getId() + key);
                    break;
                }
                default:
                    return null;
            }
            return file;
        }

        /**
         * Follows the same lookup order as findFile, but against archive entries named key plus
         * "_fg.png" or ".png". Returns null when the archive is null, no entry matches, or opening
         * the entry stream fails.
         */
        public InputStream openEntry(ZipFile zipFile) {
            if (zipFile == null) {
                return null;
            }
            ZipEntry entry = null;
            switch (layer) {
                case UNKNOWN:
                    entry = zipFile.getEntry(this.key + "_fg.png");
                    if (entry != null) {
                        layer = Layer.FOREGROUND;
                        break;
                    }
                    entry = zipFile.getEntry(this.key + ".png");
                    if (entry != null) {
                        layer = Layer.BACKGROUND;
                    }
                    break;
                case FOREGROUND:
                    entry = zipFile.getEntry(this.key + "_fg.png");
                    break;
                case BACKGROUND:
                    entry = zipFile.getEntry(this.key + ".png");
                    break;
                default:
                    entry = null;
                    break;
            }
            if (entry == null) {
                return null;
            }
            InputStream inputStream = null;
            try {
                inputStream = zipFile.getInputStream(entry);
            } catch (IOException e) {
                Logger.log(e);
            }
            return inputStream;
        }

        /**
         * Returns null when there is no cache file or decoding fails. An OutOfMemoryError is
         * logged here rather than passed on to TileTask.
         */
        public Bitmap decodeCached() {
            File file = findFile();
            if (file == null || !file.exists()) {
                return null;
            }
            BufferedInputStream inputStream = null;
            Bitmap bitmap = null;
            try {
                inputStream = new BufferedInputStream(new FileInputStream(file), 65536);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = CONFIG;
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (OutOfMemoryError | Exception e) {
                Logger.log(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Logger.log(e);
                    }
                }
            }
            return bitmap;
        }

        /**
         * Decodes straight from the archive and does not write the cache file.
         */
        public Bitmap decodeFromZip() {
            ZipFile zipFile = TileGrid.this.zipFile;
            if (zipFile == null) {
                return null;
            }
            InputStream inputStream = null;
            Bitmap decodedBitmap = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            byte[] key = ZipReader.readBytes(zipFile);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = CONFIG;
                // Without key bytes the entry is decoded straight from a buffered stream; with
                // them the whole KeyedInputStream output is first collected in memory and then
                // decoded from that byte array.
                if (key == null) {
                    inputStream = new BufferedInputStream(this.openEntry(zipFile), 65536);
                    decodedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                } else {
                    inputStream = new KeyedInputStream(this.openEntry(zipFile), key);
                    byte[] buffer = new byte[8 * 1024];
                    byteArrayOutputStream = new ByteArrayOutputStream(8 * 1024);
                    int read;
                    while ((read = inputStream.read(buffer)) > 0) {
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    byte[] data = byteArrayOutputStream.toByteArray();
                    decodedBitmap = BitmapFactory.decodeByteArray(data, 0, byteArrayOutputStream.size(), options);
                }
            } catch (OutOfMemoryError e) {
                Logger.log(e);
                // On running out of memory, every bitmap in the grid is recycled and cleared to
                // free room; this call still returns null.
                TileGrid tileGrid = grid();
                int i = 0;
                while (i < tileGrid.rows) {
                    int j = 0;
                    while (j < tileGrid.cols) {
                        Tile tile = tileGrid.tiles[i][j];
                        if (tile.bitmap != null) {
                            tile.bitmap.recycle();
                            tile.bitmap = null;
                        }
                        ++j;
                    }
                    ++i;
                }
            } catch (Exception e) {
                Logger.log(e);
            } finally {
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        Logger.log(e);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Logger.log(e);
                    }
                }
            }
            return decodedBitmap;
        }

        TileGrid grid() {
            return TileGrid.this;
        }
    }

    public TileGrid(Page publication) {
        this.publication = publication;
        MyLibraryItem item = publication.issue;
        cacheDir = item.getSubdir("/tiles/");
        try {
            // A failure here leaves zipFile null, and tiles can then load only from the cache
            // directory.
            zipFile = new ZipFile(item.getZoomsFile());
        } catch (Exception e) {
            Logger.log(e);
        }
        layer = Layer.UNKNOWN;

        final PageRect size = publication.rect;
        final int width = size.width, height = size.height;
        final float s = (float) TILE_SIZE;
        // Example: a 450 by 1000 page gives ceil(1000/200) = 5 rows and ceil(450/200) = 3 columns.
        int rows = (int) Math.ceil(height / s);
        int cols = (int) Math.ceil(width / s);
        this.tiles = new Tile[rows][cols];
        for(int row = 0; row < rows; row += 1) {
            for(int col = 0; col < cols; col += 1) {
                Rect rect = new Rect(col * TILE_SIZE, row * TILE_SIZE, (col + 1) * TILE_SIZE, (row + 1) * TILE_SIZE);
                // Edge tiles are clipped to the page, so in that example the last column spans 400
                // to 450.
                if(rect.right > width) {
                    rect.right = width;
                }
                if(rect.bottom > height) {
                    rect.bottom = height;
                }
                this.tiles[row][col] = new Tile(rect);
            }
        }
        this.cols = cols;
        this.rows = rows;
        // Runs only after tiles, rows and cols are set, so the observer gets a complete grid.
        TaskExecutor.shared.execute(new ViewportObserver(this));
    }

    /**
     * Index window of the tiles that cover a rectangle at a zoom: the starts are inclusive, the
     * ends exclusive, and rowIndex and colIndex hold the iteration position.
     */
    public final class TileRange implements Iterable<Tile> {
        public int rowIndex, rowStart, rowEnd, colIndex, colStart, colEnd;

        public TileRange(RectF r, float zoom) {
            // Coordinates are divided by TILE_SIZE and the zoom. Top 300 and bottom 900 at zoom
            // 1.5 give rows 1 up to 3; floor for the start and ceil for the end keep partly
            // covered tiles in the window.
            this.rowStart = (int) Math.floor(r.top / TILE_SIZE / zoom);
            if (rowStart > rows) {
                this.rowStart = rows;
            }
            if (rowStart < 0) {
                this.rowStart = 0;
            }
            this.rowEnd = (int) Math.ceil(r.bottom / TILE_SIZE / zoom);
            if (rowEnd > rows) {
                this.rowEnd = rows;
            }
            if (rowEnd < 1) {
                this.rowStart = 0;
            }

            this.colStart = (int) Math.floor(r.left / TILE_SIZE / zoom);
            if (this.colStart < 0) {
                this.colStart = 0;
            }
            if (this.colStart > cols) {
                this.colEnd = cols;
            }
            this.colEnd = (int) Math.ceil(r.right / TILE_SIZE / zoom);
            if (colEnd > cols) {
                this.colEnd = cols;
            }
            if (colEnd < 0) {
                this.colEnd = 0;
            }

            // The cursor starts at the window's top-left tile.
            this.rowIndex = this.rowStart;
            this.colIndex = this.colStart;
        }

        TileGrid grid() {
            return TileGrid.this;
        }

        @Override
        public Iterator<Tile> iterator() {
            // Each iterator advances this range's own rowIndex and colIndex, so one range yields
            // its tiles only once.
            return new TileRangeIterator(this);
        }
    }
}
