package app.article;

import com.google.gson.JsonObject;

import java.util.Objects;

import json.JsonUtils;

/** An article of a collection as the server lists it: known by its id, so equal ids are one article. */
public final class Article {
    public final String articleId;

    public Article(JsonObject json) {
        this.articleId = JsonUtils.getString(json, null, "articleId", "ArticleId", "id", "Id");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Article && Objects.equals(articleId, ((Article) other).articleId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(articleId);
    }
}
