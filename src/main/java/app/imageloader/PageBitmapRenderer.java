package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import app.consumers.MyLibraryItem;

import ep.odyssey.PdfDocument;

import issue.layout.IssueLayout;
import issue.layout.Page;
import issue.layout.PageRect;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import logging.Logger;

/**
 * Renders page previews (page slider, contents thumbnails) at a given size: from the issue's PDF
 * when one is given, else from the page image in the issue's pages archive. A rendered preview is
 * also written to the file the caller names, where the next request finds it.
 */
public final class PageBitmapRenderer {

    /** Where a preview comes from and how it is decoded. */
    public static final class RenderOptions {
        public boolean isThumbnail;
        public boolean fromArchive;
        public boolean fromPdf;
        /** The issue's PDF, for thumbnails. */
        public PdfDocument pdfDocument;
        /** The PDF (or PDF part) that holds the page, for slider previews. */
        public PdfDocument document;
        public BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    }

    private PageBitmapRenderer() {
    }

    /**
     * The size of a page's preview at the given height, keeping the page's aspect ratio (a 600x800
     * page at height 200 is 150 wide); 0x0 when the layout does not know the page.
     */
    public static BitmapFactory.Options getBounds(IssueLayout layout, int pageNumber, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        final Page page = layout == null ? null : layout.getPage(pageNumber);
        final PageRect rect = page == null ? null : page.rect;
        if (rect != null && rect.height > 0) {
            options.outHeight = height;
            options.outWidth = Math.round(rect.width * (float) height / rect.height);
        }
        return options;
    }

    /**
     * Renders page pageNumber of the item at width x height (a 0 width follows the page's aspect
     * ratio), writes it to file and returns it; null when the page cannot be rendered.
     */
    public static Bitmap render(File file, MyLibraryItem item, int pageNumber, ZipFile zipFile, int width, int height,
                                RenderOptions options) {
        Bitmap bitmap = null;
        final PdfDocument pdf = options.document != null ? options.document : options.pdfDocument;
        try {
            if (pdf != null && (options.fromPdf || options.isThumbnail)) {
                bitmap = renderPdf(pdf, pageNumber, width, height, options);
            }
            if (bitmap == null && zipFile != null) {
                bitmap = decodeFromArchive(zipFile, pageNumber, width, height, options);
            }
            if (bitmap != null && file != null) {
                save(bitmap, file);
            }
        } catch (OutOfMemoryError | Exception e) {
            Logger.error(e);
        }
        return bitmap;
    }

    /** The page's image for the pages view: one layer, the page as rendered from the pages archive. */
    public static Bitmap[] renderLayers(MyLibraryItem item, int pageNumber) {
        if (item == null) {
            return null;
        }
        try (ZipFile zipFile = new ZipFile(item.getPagesFile())) {
            final Bitmap bitmap = decodeFromArchive(zipFile, pageNumber, 0, 0, new RenderOptions());
            return bitmap == null ? null : new Bitmap[] {bitmap};
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    private static Bitmap renderPdf(PdfDocument pdf, int pageNumber, int width, int height, RenderOptions options) {
        final float pageWidth = pdf.getWidth(pageNumber);
        final float pageHeight = pdf.getHeight(pageNumber);
        if (pageWidth <= 0 || pageHeight <= 0) {
            return null;
        }
        if (height <= 0) {
            height = Math.round(pageHeight * width / pageWidth);
        }
        if (width <= 0) {
            width = Math.round(pageWidth * height / pageHeight);
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        final Bitmap.Config config = options.bitmapOptions != null && options.bitmapOptions.inPreferredConfig != null
                ? options.bitmapOptions.inPreferredConfig : Bitmap.Config.RGB_565;
        final Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        if (!pdf.renderPageToBitmapWithBackground(bitmap, pageNumber, width / pageWidth, height / pageHeight, Color.WHITE)) {
            bitmap.recycle();
            return null;
        }
        return bitmap;
    }

    /** The page's image in the pages archive: the entry named after the page, p12.jpg or p12.png. */
    private static Bitmap decodeFromArchive(ZipFile zipFile, int pageNumber, int width, int height, RenderOptions options) throws Exception {
        ZipEntry entry = zipFile.getEntry("p" + pageNumber + ".jpg");
        if (entry == null) {
            entry = zipFile.getEntry("p" + pageNumber + ".png");
        }
        if (entry == null) {
            return null;
        }
        final Bitmap decoded;
        try (InputStream in = zipFile.getInputStream(entry)) {
            decoded = BitmapFactory.decodeStream(in, null, options.bitmapOptions);
        }
        if (decoded == null || (width <= 0 && height <= 0)) {
            return decoded;
        }
        if (height <= 0) {
            height = Math.round(decoded.getHeight() * (float) width / decoded.getWidth());
        }
        if (width <= 0) {
            width = Math.round(decoded.getWidth() * (float) height / decoded.getHeight());
        }
        if (width == decoded.getWidth() && height == decoded.getHeight()) {
            return decoded;
        }
        final Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    private static void save(Bitmap bitmap, File file) {
        final File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new java.io.IOException("JPEG compression failed");
            }
        } catch (Exception e) {
            Logger.error(e);
            file.delete();
        }
    }
}
