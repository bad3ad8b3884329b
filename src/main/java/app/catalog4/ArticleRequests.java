package app.catalog4;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import io.reactivex.rxjava3.core.Completable;

/**
 * Requests about a single article: request asks the service for the article, so it is prepared
 * for the reader's account; completes once the service answered.
 */
public final class ArticleRequests {

    private ArticleRequests() {
    }

    public static Completable request(Service service, String articleId) {
        return Completable.fromSingle(new RestRequest(service, String.format("v1/articles/%s/", articleId)).get());
    }
}
