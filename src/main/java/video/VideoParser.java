package video;

import app.catalog4.Constants;
import issue.layout.AnalyticsEvent;

/** Reads a pasted video link: a YouTube watch, short or embed link gives its clip id. */
public final class VideoParser {

    public static VideoInfo parse(String url) {
        VideoInfo info = new VideoInfo();
        String youTubeId = AnalyticsEvent.parseYouTubeId(url);
        if (youTubeId != null) {
            info.videoId = youTubeId;
            info.videoMetaType = Constants.videoTypes.get(1);
            info.previewUrl = "https://img.youtube.com/vi/" + youTubeId + "/hqdefault.jpg";
        } else {
            // Other links are posted as they are, the link standing for the id.
            info.videoId = url;
            info.videoMetaType = Constants.videoTypes.get(url != null && url.contains("vimeo.com") ? 2 : 0);
        }
        return info;
    }
}
