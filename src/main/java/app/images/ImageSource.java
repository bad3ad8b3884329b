package app.images;

import android.net.Uri;

import java.io.File;

/**
 * Where an image is loaded from: a plain file path becomes a file: URL, anything else (http, content,
 * file URLs) is used as given.
 */
public final class ImageSource {

    public final String url;

    private ImageSource(String url) {
        this.url = url;
    }

    public static ImageSource from(String location) {
        if (location != null && location.startsWith("/")) {
            return new ImageSource(Uri.fromFile(new File(location)).toString());
        }
        return new ImageSource(location);
    }
}
