package issue.layout;

import com.google.gson.JsonObject;

import json.JsonUtils;

/** A related article of a feed article, named in its "Related" list. */
public class ArticleLink2 extends ArticleLink {
    public ArticleLink2(JsonObject json) {
        this.articleId = JsonUtils.getString(json, null, "ArticleId", "Id", "id");
    }
}
