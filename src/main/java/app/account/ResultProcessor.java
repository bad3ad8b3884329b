/*
 * Four RxJava mapping functions share this class, chosen by kind. Kind 0 reports whether the
 * order's publication is free. Kind 1 loads an analytics profile through the list cache, and kind
 * 2 delegates to a Kotlin function that returns a BookAccessStatus. The default adds linked
 * articles, taken from the JSON array held in target, to a list of feed items.
 */
package app.account;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileManager;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookAccessStatus;

import app.article.json.ArticleJsonParser;
import issue.layout.Article;
import issue.layout.ArticleLink;
import app.feed.rows.ArticleFeedItem;
import app.feed.rows.FeedItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import kotlin.jvm.functions.Function1;

public final class ResultProcessor implements io.reactivex.rxjava3.functions.Function {
    public final int kind;
    public final Object target;

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                        OrderHelper orderHelper = (OrderHelper) this.target;
                OrderHelper.OrderState orderState = (OrderHelper.OrderState) obj;
                // The result comes from the helper's own orderState, not the emitted value. It is
                // true only when a service is selected, a publication matches that service and the
                // issue prefix, and that publication is marked free; otherwise it is false.
                OrderHelper.OrderState orderState2 = orderHelper.orderState;
                Service service = orderState2.selectedService;
                boolean free = false;
                if (service != null) {
                    Publication publication = orderHelper.newspaperDao.findNewspaper(service, orderState2.issuePrefix);
                    if (publication != null && publication.free) {
                        free = true;
                    }
                }
                return free;


            case 1:
                        ProfileManager profileManager = (ProfileManager) this.target;
                com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile analyticProfile = (com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile) obj;
                Objects.requireNonNull(profileManager);
                // Loads the profile by its id and version through listCache and exposes the result
                // as an Observable.
                return profileManager.loadProfile(analyticProfile.id, analyticProfile.version, (com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileManager.Cache) profileManager.listCache).toObservable();

            case 2:
                        return (BookAccessStatus) ((Function1) this.target).invoke(obj);

            default:
                        JsonArray jsonArray = (JsonArray) this.target;
                List<FeedItem> list = (List) obj;
                // An empty array returns the list untouched, so no item's config changes either.
                if (jsonArray.size() > 0) {
                    // Maps each linked article's Id to its parsed Article. An element that is not
                    // an object, lacks an Id or fails to parse is logged and skipped, and a
                    // repeated Id keeps the last parse.
                    HashMap hashMap = new HashMap(jsonArray.size());
                    for (JsonElement element : jsonArray) {
                        try {
                            hashMap.put(element.getAsJsonObject().get("Id").getAsString(), ArticleJsonParser.parseArticle(element.getAsJsonObject()));
                        } catch (Exception e) {
                            timber.log.Timber.e(e);
                        }
                    }
                    // Attach the linked articles parsed above to each article item of the feed
                    for (FeedItem feedItem : list) {
                        if (feedItem instanceof ArticleFeedItem) {
                            ArticleFeedItem articleFeedItem = (ArticleFeedItem) feedItem;
                            Article article = articleFeedItem.article;
                            if (article.mediaList != null) {
                                for (ArticleLink link : (ArrayList<ArticleLink>) article.contentBlocks) {
                                    // Only links whose id was parsed are appended, in link order.
                                    // For example, if articles a and b were parsed and an item
                                    // links to b and c, only b is added, tagged with its link's
                                    // section.
                                    if (hashMap.containsKey(link.articleId)) {
                                        Article article2 = (Article) hashMap.get(link.articleId);
                                        if (article2 != null) {
                                            article2.setHomeFeedSection(link.section);
                                            articleFeedItem.article.mediaList.add(article2);
                                        }
                                    }
                                }
                            }
                            // Once the array is non-empty, every article item gets this config,
                            // whether or not any of its links matched.
                            articleFeedItem.setConfig(new ArticleFeedItem.Config(false, false, false, false, true, true, true));
                        }
                    }
                }
                return list;
        }
    }

    public ResultProcessor(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
