package issue.layout;

/** Access flags the server gives for an article. */
public class ArticleStats {
    public boolean locked;
    public boolean commentsDisabled;
}
