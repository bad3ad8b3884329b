package images;

import app.article.ConfigLoader;

/**
 * URLs of images kept on the image server: the server URL from the loaded service config followed
 * by the image id.
 */
public final class ImageUrlBuilder {

    private ImageUrlBuilder() {
    }

    /** The image server of the current config, or "" while no config is loaded. */
    public static String getImageServer() {
        ConfigLoader config = ConfigLoader.getConfigSubject().getValue();
        return config != null ? config.imageServerUrl : "";
    }

    /** Null when there is no image id. */
    public static String buildImageUrl(String server, String imageId) {
        if (imageId == null || imageId.isEmpty()) {
            return null;
        }
        if (server == null || server.isEmpty()) {
            return imageId;
        }
        return server.endsWith("/") || imageId.startsWith("/") ? server + imageId : server + "/" + imageId;
    }
}
