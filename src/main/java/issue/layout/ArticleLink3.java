package issue.layout;

/** A hyperlink of an article: where it points, its text and how it relates to the article. */
public class ArticleLink3 {
    public final String href;
    public final String text;
    public final LinkRelation rel;
    public final String type;
    public final String title;

    public ArticleLink3(String href, String text, LinkRelation rel, String type, String title) {
        this.href = href;
        this.text = text;
        this.rel = rel;
        this.type = type;
        this.title = title;
    }
}
