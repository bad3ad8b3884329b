package video;

/** A video link as the comment form posts it: the clip id, its meta type and a preview image. */
public final class VideoInfo {
    public String videoId;
    public String videoMetaType;
    public String previewUrl;
}
