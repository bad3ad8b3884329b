package issue.layout;

import org.jetbrains.annotations.NotNull;

public class ArticleSource2 {
  @NotNull
  public MediaElement resolve(@NotNull AnalyticsEvent event) {
    throw null;
  }
}
