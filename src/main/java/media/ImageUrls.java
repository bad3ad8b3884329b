package media;

import com.evsanor.pressreader.android.core.Service;

import issue.layout.ArticleLayout;

/** Addresses of article images for Glide. */
public final class ImageUrls {

    /** The layout's preview address; the service is not needed for it (callers pass null). */
    public static String create(Service service, ArticleLayout image) {
        return image != null ? image.previewUrl : null;
    }

    private ImageUrls() {
    }
}
