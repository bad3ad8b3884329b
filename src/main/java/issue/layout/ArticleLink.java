package issue.layout;

import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection;

import java.util.UUID;

/** A link from an article to another article (its continuation, a related story), by article id. */
public class ArticleLink {
    public Article owner;
    public String articleId;
    public PageRect rect;
    public HomeFeedSection section;

    public ArticleLink() {
    }

    public ArticleLink(Article owner, UUID articleId) {
        this.owner = owner;
        this.articleId = articleId.toString();
    }

    /** The linked article in the owner's issue layout, or null when it is not there. */
    public Article getArticle() {
        if (owner == null || owner.layout == null) {
            return null;
        }
        return owner.layout.findArticle(articleId);
    }
}
