package images;

import android.text.TextUtils;

import app.pdf.PdfDocumentController;
import issue.layout.ArticleLayout;

/** The Glide model of one article image of the gallery: its preview address at the needed width. */
public final class ArticleImageRequests {

    /**
     * The layout's preview URL with the width to render it at appended ("&" when the URL already
     * has a query string, otherwise "?"); null when the layout has no preview.
     */
    public static Object create(PdfDocumentController documentController, ArticleLayout layout, int maxWidth) {
        String url = layout.previewUrl;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + "width=" + maxWidth;
    }

    private ArticleImageRequests() {
    }
}
