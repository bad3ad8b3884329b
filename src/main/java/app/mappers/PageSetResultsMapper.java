package app.mappers;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import io.reactivex.rxjava3.functions.Function;
import json.JsonUtils;
import model.Article;

/**
 * Pairs the answers of the page-set requests with their ids, in the order the ids were iterated:
 * each answer lists the articles of that page set (an array, or an object holding it under
 * "Articles"), kept by article id.
 */
public final class PageSetResultsMapper implements Function<Object[], HashMap<String, Set<Article>>> {
    public final Set<String> ids;
    public final int kind;

    public PageSetResultsMapper(Set<String> ids, int kind) {
        this.ids = ids;
        this.kind = kind;
    }

    @Override
    public HashMap<String, Set<Article>> apply(Object[] results) {
        HashMap<String, Set<Article>> map = new HashMap<>();
        Iterator<String> it = ids.iterator();
        for (Object result : results) {
            if (!it.hasNext()) break;
            String id = it.next();
            JsonElement json = (JsonElement) result;
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has("Articles")) {
                json = json.getAsJsonObject().get("Articles");
            }
            Set<Article> articles = new LinkedHashSet<>();
            if (json != null && json.isJsonArray()) {
                for (JsonElement item : json.getAsJsonArray()) {
                    Article article = new Article(null, null);
                    article.setArticleId(item.isJsonPrimitive() ? item.getAsString() : JsonUtils.getString(item, "ArticleId"));
                    articles.add(article);
                }
            }
            map.put(id, articles);
        }
        return map;
    }
}
