/*
 * Glide data fetcher that renders one PDF page at its source size, scales it, crops it to the
 * target box and delivers it as PNG bytes. The target size comes from the constructor, or from the
 * page rect when the requested width is not positive. The PdfLoadKey flags then adjust that size
 * in loadData. All rendering happens synchronously inside loadData, and cancel and cleanup do
 * nothing.
 */
package app.pdf3;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import ep.odyssey.PdfDocument;

import app.consumers.MyLibraryItem;
import issue.layout.Page;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Renders a PDF page and hands it to Glide as a PNG stream.
 */
public final class PdfStreamFetcher implements DataFetcher<InputStream> {
    public final PdfLoadKey loadKey;

    public final int width, height;

    public PdfStreamFetcher(PdfLoadKey key, int width, int height) {
        loadKey = key;

        // A width that is not positive falls back to both dimensions of the page rect, and the
        // passed height is ignored.
        if (width > 0) {
            this.width = width;
            this.height = height;
        } else {
            this.width = key.document.rect.width;
            this.height = key.document.rect.height;
        }
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        int width = this.width, height = this.height;
        float renderScale;
        float renderScaleH;
        int originalPdfWidth;
        int originalPdfHeight;
        // By default the scaled bitmap is one pixel larger than the crop box on each axis, and the
        // crop trims that extra row and column.
        int originalWidth = width + 1;
        int originalHeight = height + 1;

        Page document = loadKey.document;
        MyLibraryItem pdfIssue = document.issue;
        if (pdfIssue != null) {
            // The source page size comes from the issue's position and pageRange fields, and the
            // page rect is used wherever either of them is 0.
            originalPdfWidth = pdfIssue.position;
            if (originalPdfWidth == 0) {
                originalPdfWidth = document.rect.width;
            }
            originalPdfHeight = pdfIssue.pageRange;
            if (originalPdfHeight == 0) {
                originalPdfHeight = document.rect.height;
            }
            // Example: a 600 px target over a page 1200 wide gives renderScale 0.5.
            renderScale = 1f * width / originalPdfWidth;
            renderScaleH = 1f * height / originalPdfHeight;
        } else {
            originalPdfWidth = width;
            originalPdfHeight = height;
            renderScale = 1f;
            renderScaleH = 1f;
        }

        float scaleToFit = renderScale;
        if (loadKey.fixedSize) {
            // Fixed size takes the larger of the two scales so the page covers the box. For
            // example, scales of 0.5 and 0.6 give 0.6 on both axes.
            scaleToFit = Math.max(renderScale, renderScaleH);

            originalWidth = (int) (originalPdfWidth * scaleToFit + 1.f);
            width = (int) (originalPdfWidth * scaleToFit);

            originalHeight = (int) (originalPdfHeight * scaleToFit + 1.f);
            height = (int) (originalPdfHeight * scaleToFit);
        }
        // Fit to width keeps the width scale and caps the height at the requested height. Example:
        // scale 0.5 over a page 2000 high with a requested 800 scales the page to 1001 high, and
        // the crop keeps 800.
        if (loadKey.fitToWidth) {
            originalHeight = (int) (originalPdfHeight * scaleToFit + 1f);
            height = Math.min((int) (originalPdfHeight * scaleToFit), this.height);
        }
        PdfDocument renderedPage = loadKey.renderer.getDocument(document.number);
        MyLibraryItem issue = loadKey.renderer.source;
        int backgroundColor = Color.WHITE;
        // A status of zero or below keeps the white background.
        if (issue != null && issue.status > 0) {
            // RGB value turned into an opaque ARGB color
            backgroundColor = issue.status - 0x1000000;
        }

        // The page is rendered at 1:1 into an RGB_565 bitmap of the source size and resized
        // afterwards, so memory use follows the PDF size rather than the target.
        Bitmap bitmap = Bitmap.createBitmap(originalPdfWidth, originalPdfHeight, Bitmap.Config.RGB_565);

        // A missing document and a render call that returns false both report a failure.
        boolean error = !(renderedPage != null && renderedPage.renderPageToBitmapWithBackground(bitmap, document.number, 1.f, 1.f, backgroundColor));

        if (error) {
            callback.onLoadFailed(new RuntimeException("PDF Rendering failed"));
            return;
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, originalWidth, originalHeight, true);
        // The crop starts at the top-left corner, so any excess is cut from the right and bottom
        // edges.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100 here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapdata = baos.toByteArray();
        callback.onDataReady(new ByteArrayInputStream(bitmapdata));
    }

    @Override
    public void cancel() {}

    @Override
    public void cleanup() {}

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public com.bumptech.glide.load.DataSource getDataSource() {
        // LOCAL tells Glide the data was produced on the device rather than fetched from a remote
        // source.
        return com.bumptech.glide.load.DataSource.LOCAL;
    }
}
