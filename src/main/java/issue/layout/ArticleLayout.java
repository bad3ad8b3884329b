package issue.layout;

import app.model.PageInfo;

/**
 * A picture or media region of an article: its size on the page or in pixels, its preview image
 * and its title, caption and credit lines.
 */
public class ArticleLayout {
    public String id;
    public Article article;
    public PageRect rect;
    public String previewUrl;
    public TextBlock title;
    public TextBlock summary;
    public TextBlock body;
    public TextBlock caption;
    public TextBlock author;
    public PageInfo pageInfo;
    public Object media;
}
