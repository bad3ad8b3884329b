/*
 * Reads an image's width, height, address and thumbnail address from JSON, accepting either of two
 * key names for each. A missing size becomes -1 and a missing string becomes null.
 */
package issue.layout;

import com.google.gson.JsonObject;

import json.JsonUtils;

public final class ImageInfo {
    public final int height;
    public final String thumbnailUrl;
    public final String url;
    public final int width;

    public ImageInfo(JsonObject json) {
        this.width = JsonUtils.getIntByKeys(json, -1, "Width", "width");
        this.height = JsonUtils.getIntByKeys(json, -1, "Height", "height");
        JsonUtils.getString(json, null, "Title", "caption");
        this.url = JsonUtils.getString(json, null, "Url", "url");
        this.thumbnailUrl = JsonUtils.getString(json, null, "ThumbnailUrl", "thumbnail");
    }
}
