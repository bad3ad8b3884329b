/*
 * Two unrelated RxJava callbacks share this class, and the kind number given at construction picks
 * which one runs on target. Kind 0 takes the first branch of each switch, and any other kind takes
 * the default. As a Consumer it either hands a Service to an authorization presenter or applies
 * three ints as article bounds. As a Function it either attaches subscription data to an order's
 * state or turns a JSON articles page into a Single.
 */
package app.account;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import app.auth2.AuthorizationPresenter;
import app.feed.ArticlesLoader;
import issue.layout.Article;
import app.feed.rows.BannerItem;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import app.catalog4.SubscriptionStatusClient;

public final class ArticlesResponseHandler implements io.reactivex.rxjava3.functions.Function, io.reactivex.rxjava3.functions.Consumer {
    public final int kind;
    public final Object target;

    @Override
    public void accept(Object obj) {
        switch (kind) {
            case 0:
                        AuthorizationPresenter authorizationPresenter = (AuthorizationPresenter) this.target;
                        authorizationPresenter.setService((Service) obj);
                        authorizationPresenter.confirmStorage(true);
                return;

            default:
                        Article article = (Article) this.target;
                // obj must be an int array with at least three elements, and indexes 0 to 2 are
                // passed to setBounds in that order.
                int[] iArr = (int[]) obj;
                article.setBounds(iArr[0], iArr[1], iArr[2]);
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case 0:
                        OrderHelper orderHelper = (OrderHelper) this.target;
                SubscriptionStatusClient.SubscriptionData subscriptionData = (SubscriptionStatusClient.SubscriptionData) obj;
                // Writes into the helper's own OrderState and returns that same object, so later
                // stages of the chain see the new externalAccess.
                OrderHelper.OrderState orderState = orderHelper.orderState;
                orderState.externalAccess = subscriptionData;
                return orderState;

            default:
                        ArticlesLoader articlesLoader = (ArticlesLoader) this.target;
                JsonElement jsonElement = (JsonElement) obj;
                Objects.requireNonNull(articlesLoader);
                // getAsJsonObject throws if the response is not a JSON object. Only an object
                // holding an Articles array gets past the checks below, and anything else falls
                // through to the IOException Single.
                JsonObject asJsonObject = jsonElement.getAsJsonObject();
                if (asJsonObject.has("Articles")) {
                    JsonElement jsonElement2 = asJsonObject.get("Articles");
                    if (jsonElement2.isJsonArray()) {
                        JsonArray asJsonArray = jsonElement2.getAsJsonArray();
                        // An empty page marks the loader as finished and yields a one-item list
                        // that holds only a BannerItem, with no articles.
                        if (asJsonArray.size() == 0) {
                            articlesLoader.endReached = true;
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(new BannerItem());
                            return io.reactivex.rxjava3.core.Single.just(arrayList);
                        }
                        // The Token string is stored on the loader before the array goes to
                        // parseArticles, and the Single that parseArticles returns becomes the
                        // result.
                        JsonElement jsonElement3 = asJsonObject.get("Token");
                        articlesLoader.token = jsonElement3.getAsString();
                        return articlesLoader.parseArticles(asJsonArray);
                    }
                }
                return io.reactivex.rxjava3.core.Single.error(new IOException("Something went wrong"));
        }
    }

    public ArticlesResponseHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
