package imaging;

import com.bumptech.glide.request.RequestOptions;

/** The Glide options the article thumbnails share. */
public final class ImageOptions {

    /** Thumbnails fill their cell, cropped at the centre. */
    public static RequestOptions defaults() {
        return new RequestOptions().centerCrop();
    }

    private ImageOptions() {
    }
}
