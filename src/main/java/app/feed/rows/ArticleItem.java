/*
 * Feed row holding an article summary parsed from JSON and its context token; its type is 8 and
 * its id comes from the article id.
 */
package app.feed.rows;

import com.google.gson.JsonObject;

import app.account.UrlBuilder;
import app.article.IssueSummary;

import java.util.Random;

public final class ArticleItem implements FeedItem {

    public IssueSummary details;
    public String token;
    /**
     * nextInt(Integer.MAX_VALUE) yields 0 to Integer.MAX_VALUE - 1, so this fallback id is never
     * negative.
     */
    private final long fallbackId = new Random().nextInt(Integer.MAX_VALUE);

    public ArticleItem(String contextToken, JsonObject articleJson, String articleTitle) {
        new UrlBuilder();
        token = contextToken;
        details = new IssueSummary(articleJson, articleTitle);
    }

    @Override
    public long getItemId() {
        // Without an article id a random id, chosen once per item, is returned.
        return details.id != null ? details.id.hashCode() : fallbackId;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public int getType() {
        return 8;
    }

}
