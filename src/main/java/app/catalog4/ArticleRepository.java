/*
 * Static helpers that build REST requests for articles on a given Service. fetchArticle gets one
 * article by id on the io scheduler and maps the JSON through ArticleInfoMapper.ARTICLE_PARSER.
 * fetchArticleItems asks for several ids in one request and returns the raw JSON. ArticleKey pairs
 * a string key with an article so they can be compared by key and title.
 */
package app.catalog4;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Single;
import issue.layout.Article;

public final class ArticleRepository {

    public static ArrayList articleList = new ArrayList<>();

    public static Single<Article> fetchArticle(Service service, String str) {
        RestRequest request = new RestRequest(service, "v1/articles/" + str);
        request.addQueryParameter("confirm", "true");
        // Integer.MAX_VALUE is sent as the decimal text "2147483647".
        request.addQueryParameter("articleFields", Integer.toString(Integer.MAX_VALUE));
        // subscribeOn moves the subscription to the request onto the io scheduler, so the caller's
        // thread does not run it.
        Single subscribeOn = request.get().subscribeOn(Schedulers.io());
        ArticleInfoMapper articleInfoMapper = ArticleInfoMapper.ARTICLE_PARSER;
        return subscribeOn.map(articleInfoMapper);
    }

    public static Single<JsonElement> fetchArticleItems(Service service, Collection<String> collection, String viewType, Map<String, String> customParameters) {
        StringBuilder sb = new StringBuilder();
        // Every id is followed by a comma, so ids "a" and "b" give "a,b," with a trailing comma,
        // and an empty collection gives "".
        for (String articleId : collection) {
            sb.append(articleId);
            sb.append(",");
        }
        RestRequest request = new RestRequest(service, "articles/GetItems");
        request.addQueryParameter("articles", sb.toString());
        request.addQueryParameter("pages", "");
        request.addQueryParameter("options", "1");
        request.addQueryParameter("comment", "LatestByAll");
        request.addQueryParameter("viewType", viewType);
        // customParameters may be null; when given, each entry is added after the fixed parameters
        // above.
        if (customParameters != null) {
            for (String key : customParameters.keySet()) {
                request.addQueryParameter(key, customParameters.get(key));
            }
        }
        // Unlike fetchArticle, no scheduler is set here and the JSON is returned unmapped.
        return request.get();
    }

    public static final class ArticleKey {
        public final String key;
        public final Article article;

        public ArticleKey(String str, Article article) {
            this.key = str;
            this.article = article;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ArticleKey articleKey = (ArticleKey) obj;
            // Two keys are equal when both key strings and both article titles are equal. The
            // other key's key and both articles and titles must be non-null here, because methods
            // are called on them.
            if (!articleKey.key.equals(this.key) || !articleKey.article.getTitle().equals(this.article.getTitle())) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Hashes the same two values that equals compares, so equal keys get equal hashes; a
            // null article is hashed as a null title.
            return Objects.hash(this.key, this.article == null ? null : this.article.getTitle());
        }
    }
}
