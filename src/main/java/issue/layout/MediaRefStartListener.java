/*
 * Handles the start of a mediaRef element. For VideoUrl and YouTubeId refs, refId holds an id and
 * an address separated by a pipe, and the event is filled in and recorded at once. For any other
 * ref type, refId names a cached mediaContent XML file. That file is checked to lie inside
 * cacheDir and is then downloaded and parsed with MediaContentStartListener.
 */
package issue.layout;

import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.xml.sax.Attributes;

import app.catalog4.DateFormats;

public final class MediaRefStartListener implements StartElementListener {
  public final AnalyticsEvent.ArticleBuilder article;
  public final File cacheDir;

  public MediaRefStartListener(AnalyticsEvent.ArticleBuilder article, File cacheDir) {
    this.article = article;
    this.cacheDir = cacheDir;
  }

  @Override
  public final void start(Attributes attrs) {
    AnalyticsEvent.ArticleBuilder builder = article;
    File cacheDir = this.cacheDir;

    // Enum valueOf throws when refType is missing or names no constant, so such an element stops
    // this handler.
    builder.refType = AnalyticsEvent.MediaRefType.valueOf(attrs.getValue("refType"));

    String refId = attrs.getValue("refId");

    if (builder.refType == AnalyticsEvent.MediaRefType.VideoUrl
        || builder.refType == AnalyticsEvent.MediaRefType.YouTubeId) {
      // Splits on a literal pipe and needs exactly two parts. For example, "abc|addr" gives the id
      // "abc" and the address "addr". Any other count records nothing.
      String[] array = refId.split("\\|");
      if (array.length == 2) {
        builder.refId = array[0];
        String mediaUrl = array[1];
        AnalyticsEvent event = builder.event;
        event.mediaUrl = mediaUrl;
        event.type =
            builder.refType == AnalyticsEvent.MediaRefType.VideoUrl
                ? AnalyticsEvent.IssueType.video
                : AnalyticsEvent.IssueType.youtube;
        // When a VideoUrl address yields a non-empty id, the event is switched to the youtube
        // type.
        String youTubeId = AnalyticsEvent.parseYouTubeId(mediaUrl);
        if (builder.event.type == AnalyticsEvent.IssueType.video) {
          SimpleDateFormat dateFormat = DateFormats.dateFormat;
          if (!TextUtils.isEmpty(youTubeId)) {
            builder.event.type = AnalyticsEvent.IssueType.youtube;
          }
        }
        if (builder.event.type == AnalyticsEvent.IssueType.youtube) {
          AnalyticsEvent event2 = builder.event;
          // For youtube events, the media address is replaced by the parsed id.
          event2.mediaUrl = youTubeId;
        }
        // The event is recorded before the builder is finished.
        AnalyticsEvent.record(builder.event);
        builder.finish();
      }
    } else {
      builder.refId = refId;
      String fileName = "mediaContent_" + builder.refId + ".xml";
      // Stops without downloading when the file name would resolve outside cacheDir.
      if (!isInsideDir(cacheDir, fileName)) {
        return;
      }
      RootElement rootElement = new RootElement("mediaContent");
      rootElement.setStartElementListener(new MediaContentStartListener(builder));
      builder.download(
          cacheDir, fileName, rootElement);
    }
  }

  /**
   * Compares canonical paths, so segments such as ".." are resolved first. A separator is added to
   * the base, so a sibling such as "/cache2" does not count as inside "/cache". A null dir uses
   * the current directory, and any IOException gives false.
   */
  private static boolean isInsideDir(File dir, String name) {
    try {
      String basePath = (dir != null ? dir : new File("")).getCanonicalPath();
      if (!basePath.endsWith(File.separator)) {
        basePath += File.separator;
      }
      String targetPath = new File(dir, name).getCanonicalPath();
      return targetPath.startsWith(basePath);
    } catch (IOException e) {
      return false;
    }
  }
}
