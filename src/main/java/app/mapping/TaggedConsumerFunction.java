/*
 * Acts as an RxJava Function or Consumer whose behaviour is picked by kind, with target holding
 * either a Function1 to delegate to or the object to act on. For kinds 0 to 2, apply invokes the
 * target Function1 and casts its result to Uri, Single or List. Any other kind treats target as an
 * Article, parses the "Articles" array of the incoming JSON object and returns the parsed entries.
 * For kind 0, accept handles a catalog load error on a CatalogManager. For any other kind, it
 * picks the service shown by a comments thread view from a ServicePairEvent.
 */
package app.mapping;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

import app.article.json.ArticleJsonParser;
import app.di4.AppContainer;
import app.events.ServicePairEvent;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import issue.layout.Article;
import logging.Logger;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TaggedConsumerFunction implements Function, Consumer {
    public final int kind;
    public final Object target;
    public TaggedConsumerFunction(Object target, int kind){
        this.kind = kind;this.target = target;
    }
    public Object apply(Object obj){
        switch(this.kind){
            case 0:
                return (Uri) ((Function1) this.target).invoke(obj);
            case 1:
                return (Single) ((Function1) this.target).invoke(obj);
            case 2:
                return (List) ((Function1) this.target).invoke(obj);
            default:
                // Each parsed entry goes both into the target's mediaList and into the returned
                // list, so repeated calls keep appending to the target.
                Article article = (Article) this.target;
                // A missing "Articles" key gives null here and yields an empty list.
                JsonElement articlesArrayJson = ((JsonElement) obj).getAsJsonObject().get("Articles");
                ArrayList articles = new ArrayList();
                if (articlesArrayJson != null && articlesArrayJson.isJsonArray()) {
                    for (JsonElement articleJson : articlesArrayJson.getAsJsonArray()) {
                        // An entry that fails to parse is logged and skipped, and the rest of the
                        // array is still read.
                        try {
                            Article pdfArticle = ArticleJsonParser.parseArticle(articleJson.getAsJsonObject());
                            article.mediaList.add(pdfArticle);
                            articles.add(pdfArticle);
                        }catch(Exception e){
                            Logger.error(e);
                        }
                    }
                }
                return articles;
        }
    }

    @Override
    public final void accept(Object obj) {
        switch(this.kind){
            case 0:
                CatalogManager catalogManager = (CatalogManager) this.target;
                Throwable th = (Throwable) obj;
                catalogManager.getClass();
                Logger.Tree logger = Logger.tree;
                // The error is logged under the "Catalog" tag. Then onLoadFailed runs, and only
                // after that are both refreshing and loading cleared.
                logger.tag("Catalog");
                logger.error(th);
                catalogManager.onLoadFailed();
                catalogManager.refreshing = false;
                catalogManager.loading = false;
                return;
            default:
                BaseCommentsThreadView baseCommentsThreadView = (BaseCommentsThreadView) this.target;
                ServicePairEvent pairEvent = (ServicePairEvent) obj;
                baseCommentsThreadView.getClass();
                Service service = pairEvent.other;
                // If the event has no other service, or its name differs from the view's current
                // service name, the view falls back to the app's current service. Only a name
                // match switches it to the event's service.
                if (service == null || !service.getName().equals(baseCommentsThreadView.service.getName())) {
                    baseCommentsThreadView.setService(AppContainer.peekInstance().getServiceManager().getCurrentService());
                    return;
                } else {
                    baseCommentsThreadView.setService(pairEvent.service);
                    return;
                }
        }
    }
}
