package images;

import app.pdf.PdfDocumentController;

import issue.layout.ArticleLayout;

/** Glide models of an article's preview image: as the server sizes it, or at a given width. */
public final class ThumbnailRequests {

    private ThumbnailRequests() {
    }

    /** The layout's preview at its default size; null when it has none. */
    public static Object buildRequest(PdfDocumentController documentController, ArticleLayout layout) {
        return layout.previewUrl;
    }

    /** The layout's preview rendered at width size; null when it has none. */
    public static Object buildSizedRequest(PdfDocumentController documentController, ArticleLayout layout, int size) {
        return ArticleImageRequests.create(documentController, layout, size);
    }
}
