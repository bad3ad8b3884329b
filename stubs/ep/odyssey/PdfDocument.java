// Stand-in for the native PDF page engine ep.odyssey.PdfDocument (not served by Maven): it opens the
// issue's PDF file, reads its pages and their sizes (MediaBox, in points) and paints a page (or a slice of it)
// as a plain fill of its page's colour (by page number, as the stand-in server's page images).
package ep.odyssey;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import app.consumers.MyLibraryItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfDocument {
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    /** Non-zero while the document is open. */
    public long m_nativePdfDoc;
    private final List<float[]> pages = new ArrayList<>();
    private int startPageOffset;

    public static boolean isPDFSupported() {
        return true;
    }

    /** Opens the whole issue PDF: the item's getPdfFile(). */
    public PdfDocument(MyLibraryItem source, int maxDocuments, String keyword, String path) {
        this(source.getPdfFile(), source, maxDocuments, keyword, path);
    }

    public PdfDocument(File file, MyLibraryItem source, int maxDocuments, String keyword, String path) {
        if (file == null || !file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int read = in.read(data, n, data.length - n);
                if (read < 0) break;
                n += read;
            }
            Matcher box = MEDIA_BOX.matcher(new String(data, 0, n, "ISO-8859-1"));
            while (box.find()) {
                pages.add(new float[] {
                        Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                        Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))});
            }
            m_nativePdfDoc = pages.isEmpty() ? 0L : 1L;
        } catch (IOException | NumberFormatException e) {
            pages.clear();
        }
    }

    public void setStartPageOffset(int offset) {
        startPageOffset = offset;
    }

    public int getPageCount() {
        return pages.size();
    }

    /** Pages are numbered from 1 within the issue; a chunk starts at its offset. */
    private float[] page(int page) {
        int i = page - 1 - startPageOffset;
        return i >= 0 && i < pages.size() ? pages.get(i) : null;
    }

    public float getWidth(int page) {
        float[] size = page(page);
        return size == null ? 0f : size[0];
    }

    public float getHeight(int page) {
        float[] size = page(page);
        return size == null ? 0f : size[1];
    }

    public boolean isReleased() {
        return m_nativePdfDoc == 0L;
    }

    public void requestRelease() {
        m_nativePdfDoc = 0L;
    }

    public boolean renderPageToBitmapWithBackground(Bitmap bitmap, int page, float scaleX, float scaleY, int background) {
        if (isReleased() || page(page) == null) {
            return false;
        }
        new Canvas(bitmap).drawColor(pageColour(page));
        return true;
    }

    /** Page [page]'s fill (the stand-in server's page pictures and covers take the same). */
    public static int pageColour(int page) {
        return Color.rgb(40 + page * 67 % 160, 40 + page * 131 % 160, 40 + page * 199 % 160);
    }

    /** Stops a render in progress; the stand-in renders at once, so there is none to stop. */
    public void stopRenderBitmap() {
    }

    public boolean renderPageSliceToBitmap(Bitmap bitmap, int page, int left, int top, int width, int height, float scaleX, float scaleY) {
        return renderPageToBitmapWithBackground(bitmap, page, scaleX, scaleY, -1);
    }
}
