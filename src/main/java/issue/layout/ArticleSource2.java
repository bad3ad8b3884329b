package issue.layout;

import org.jetbrains.annotations.NotNull;

public class ArticleSource2 {
  @NotNull
  public MediaElement resolve(@NotNull AnalyticsEvent event) {
    return new VideoLayoutElement(event);
  }

  /** The player element that stands for a video region of a page. */
  @NotNull
  public MediaElement createVideoElement(@NotNull AnalyticsEvent event) {
    return resolve(event);
  }
}
