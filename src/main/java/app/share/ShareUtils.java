/*
 * Builds share links for articles, issues, page sets and comments, and hands the text to the
 * Android share chooser. Each link request returns an RxJava Single that delivers on the main
 * thread, shows a progress indicator and passes errors to an error handler. The share methods
 * subscribe to that Single with a consumer from this package, which calls shareText and records
 * the share through trackShare. handleShareLink parses a JSON payload and picks one of four paths:
 * a comment link, a ready-made link, a page set, or a page link for an article or issue.
 */
package app.share;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.zubeteandroid.R;

import analytics.AnalyticsTracker;

import app.catalog4.CollectionsApi;
import app.catalog4.Constants;
import api.LibraryItemLinkMapper;
import api.LinkMappers;

import app.article.IssuePages;

import app.di4.AppContainer;

import errors.ErrorHandler;

import app.books.flow.MappedFunction;

import issue.layout.Article;
import issue.layout.Issue;
import issue.layout.IssueLayout;

import app.article.json.ArticleJsonParser;

import app.consumers.MyLibraryItem;

import logging.Logger;

import app.auth2.ErrorOrProfileConsumer;

import progress.ProgressTransformer;

import json.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Set;

public final class ShareUtils {
    /**
     * The subject depends on the inputs. With an article it is the summary text, or empty if there
     * is none. With only an issue it is the title and the date as "MMM d yyyy". With neither it is
     * the whole message. The body is the message preceded by the issue's title, the date in
     * date_format_1 and a blank line, whenever an issue is known.
     */
    public static void shareText(Activity activity, Article article, Issue issue, String str) {
        String str2;
        String str3 = "";
        if (article != null) {
            if (article.getSummary(true) == null) {
                str2 = str3;
            } else {
                str2 = article.getSummary(true).text;
            }
        } else if (issue != null) {
            str2 = String.format("%s %s", new Object[]{issue.getTitle(), new SimpleDateFormat("MMM d yyyy", Locale.getDefault()).format(issue.getDate())});
        } else {
            str2 = str;
        }
        // The article's own issue is used for the header when no issue was passed. The subject was
        // already chosen above and is not affected.
        if (article != null && issue == null) {
            issue = article.issue;
        }
        if (issue != null) {
            str3 = issue.getTitle() + " " + issue.formatDate(activity.getString(R.string.date_format_1), Locale.getDefault()) + "\n\n";
        }
        String text = str3 + str;
        androidx.core.app.ShareCompat.IntentBuilder builder = new androidx.core.app.ShareCompat.IntentBuilder(activity);
        builder.setText(text);
        builder.setSubject(str2);
        builder.setType("text/plain");
        builder.setChooserTitle(activity.getString(R.string.system_sharing));
        builder.startChooser();
    }

    /**
     * The link source is chosen in this order. An article uses the articles directlink endpoint
     * keyed by its slug source. A page set uses that set's direct link. An issue with a library
     * item uses a page set for the given pages. Otherwise the link is an empty string.
     */
    public static io.reactivex.rxjava3.core.Single<String> createBookmarkLink(Activity activity, Service service, Article article, Issue issue, IssuePages pages, Set<Integer> set) {
        io.reactivex.rxjava3.core.Single single;
        if (article != null) {
            single = new RestRequest(service, String.format("v1/articles/%s/directlink/", new Object[]{article.getSlugSource()})).get().map(LinkMappers.EXTRACT_LINK);
        } else if (pages != null) {
            single = CollectionsApi.getDirectLink(pages.id, service).map(LinkMappers.EXTRACT_LINK);
        } else if (issue == null || issue.getLibraryItem() == null) {
            // With no issue, or an issue without a library item, no request is made. The consumers
            // still run and share an empty link.
            single = io.reactivex.rxjava3.core.Single.just("");
        } else {
            MyLibraryItem libraryItem = issue.getLibraryItem();
            IssueLayout issueLayout = libraryItem.issueLayout;
            // A page set already in the layout with the same pages is reused. updatePageSet is
            // called, and its link mapped through LibraryItemLinkMapper, only when no such set is
            // found or there is no layout.
            IssuePages findPageSet = issueLayout != null ? issueLayout.findPageSet(set) : null;
            if (findPageSet == null) {
                single = CollectionsApi.updatePageSet(service, issue.getIssueId(), set).flatMap(new MappedFunction(service, 2)).map(LinkMappers.EXTRACT_LINK).map(new LibraryItemLinkMapper(libraryItem, 0));
            } else {
                single = CollectionsApi.getDirectLink(findPageSet.id, service).map(LinkMappers.EXTRACT_LINK);
            }
        }
        // Results arrive on the main thread, where consumers open the share chooser. The
        // creating_bookmark progress is shown while the request runs, and ErrorHandler sees any
        // error before the subscriber does.
        return single.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).compose(new ProgressTransformer<>(activity, R.string.creating_bookmark)).doOnError(new ErrorHandler(activity, 1));
    }

    /** The link of a page set picked for sharing (the pages carry their service); see createBookmarkLink. */
    public static io.reactivex.rxjava3.core.Single<String> createShare(Activity activity, String issueId, Article article, Issue issue, IssuePages pages, Set<Integer> set) {
        // pages must be non-null because its service is read here. Unless article is non-null,
        // createBookmarkLink then takes the page-set branch.
        return createBookmarkLink(activity, pages.service, article, issue, pages, set);
    }

    /**
     * An article is logged by its slug. An issue is logged by its publication's alternate cid when
     * the catalog finds the publication, and by its raw cid otherwise. When both are null nothing
     * is logged.
     */
    public static void trackShare(Article article, Issue issue) {
        if (article != null) {
            AppContainer.peekInstance().storage.logShare(AnalyticsTracker.ContentType.Article, article.buildSlug());
        } else if (issue != null) {
            Publication findPublication = AppContainer.peekInstance().getNetworkClient().findPublication(null, issue.getCid());
            if (findPublication != null) {
                AppContainer.peekInstance().storage.logShare(AnalyticsTracker.ContentType.Issue, findPublication.getAlternateCid());
                return;
            }
            AppContainer.peekInstance().storage.logShare(AnalyticsTracker.ContentType.Issue, issue.getCid());
        }
    }

    /**
     * Subscribes with a kind 0 ActionConsumer. Errors, after ErrorHandler has handled them, go to
     * RxJava's missing-error handler. The returned observer is the Disposable that cancels the
     * pending request.
     */
    public static io.reactivex.rxjava3.disposables.Disposable shareArticleBookmark(Activity activity, Service service, Article article) {
        io.reactivex.rxjava3.core.Single single = createBookmarkLink(activity, service, article, article.issue, null, null);
        io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver observer = new io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver<>(new ActionConsumer(article, activity, 0), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING);
        single.subscribe(observer);
        return observer;
    }

    /**
     * pages is null here, so the link comes from the article, from the issue's page set for the
     * given pages, or is empty.
     */
    public static io.reactivex.rxjava3.disposables.Disposable shareWithPages(Activity activity, Service service, Article article, Issue issue, Set<Integer> set) {
        io.reactivex.rxjava3.core.Single single = createBookmarkLink(activity, service, article, issue, null, set);
        io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver observer = new io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver<>(new ArticleOrIssueShareConsumer(activity, article, issue), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING);
        single.subscribe(observer);
        return observer;
    }

    /**
     * Fetches the page set itself rather than a link, showing the default progress, and hands it
     * to a kind 1 ErrorOrProfileConsumer. Unlike createBookmarkLink, progress is applied before
     * switching to the main thread, and errors are only logged.
     */
    public static io.reactivex.rxjava3.disposables.Disposable sharePageSet(Activity activity, IssuePages issuePages) {
        io.reactivex.rxjava3.core.Single single = CollectionsApi.getPageSet(issuePages.service, issuePages.id).compose(new ProgressTransformer<>(activity)).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver observer = new io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver<>(new ErrorOrProfileConsumer(activity, issuePages, 1), EventConsumer.ERROR_LOGGER);
        single.subscribe(observer);
        return observer;
    }

    @SuppressLint({"CheckResult"})
    public static void handleShareLink(Activity activity, Service service, String str) {
        // Sharing goes ahead only with a non-null service whose user is registered; in every other
        // case the sign-in prompt is shown and nothing is shared.
        if ((!AppContainer.peekInstance().getAppConfiguration().sharing.enabled && service == null) || service == null || !service.isRegisteredUser()) {
            AppContainer.peekInstance().getFavoritesStore().promptSignIn(activity);
            return;
        }
        // Used when the payload gives no page.
        int page = 1;
        JsonObject asJsonObject = new JsonParser().parse(str).getAsJsonObject();
        JsonElement jsonElement = asJsonObject.get("article");
        Article article = null;
        // If the article fails to parse, the error is logged and processing continues with a null
        // article.
        if (jsonElement != null && !asJsonObject.get("article").isJsonNull()) {
            try {
                article = ArticleJsonParser.parseArticle(asJsonObject.getAsJsonObject("article"));
            } catch (Throwable e) {
                Logger.error(e);
            }
        } else if (asJsonObject.get("pageSet") != null && !asJsonObject.get("pageSet").isJsonNull()) {
            try {
                sharePageSet(activity, new IssuePages(asJsonObject.get("pageSet").getAsJsonObject().get("id").getAsString(), service));
                return;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        Issue issue = null;
        JsonElement jsonElement2 = asJsonObject.get("issue");
        if (jsonElement2 != null && !jsonElement2.isJsonNull()) {
            if (jsonElement2.isJsonObject()) {
                JsonObject asJsonObject2 = jsonElement2.getAsJsonObject();
                issue = Issue.fromJson(asJsonObject2);
                // Reads the page from the issue object under "page" or "Page"; a top-level "page"
                // read further down overrides it.
                if (asJsonObject2.has("page")) {
                    page = asJsonObject2.get("page").getAsInt();
                } else if (asJsonObject2.has("Page")) {
                    page = asJsonObject2.get("Page").getAsInt();
                }
            } else if (jsonElement2.isJsonPrimitive()) {
                String asString = jsonElement2.getAsString();
                // Uses the first four characters of an issue code as the cid for the catalog
                // lookup, so "abcdXYZ" looks up "abcd". A code shorter than four characters throws
                // StringIndexOutOfBoundsException.
                Publication findPublication = AppContainer.peekInstance().getNetworkClient().findPublication(null, asString.substring(0, 4));
                issue = new Issue(asString, findPublication != null ? findPublication.title : "");
            }
        }
        if (asJsonObject.has("page") && asJsonObject.get("page").isJsonPrimitive()) {
            page = asJsonObject.get("page").getAsInt();
        }
        // A comment object takes priority: its link is fetched using the dotted paths
        // article.ArticleId and comment.commentKey. Next, a ready "link" is shared at once and
        // tracked. Otherwise a page link is created for the chosen page.
        if (asJsonObject.has("comment") && asJsonObject.get("comment").isJsonObject()) {
            Constants.getCommentLink(service, JsonUtils.getString(asJsonObject, "article.ArticleId"), JsonUtils.getString(asJsonObject, "comment.commentKey")).subscribe(new io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver<>(new CommentShareConsumer(activity, asJsonObject.getAsJsonObject("comment")), EventConsumer.ERROR_LOGGER));
        } else if (asJsonObject.has("link")) {
            shareText(activity, article, issue, asJsonObject.getAsJsonPrimitive("link").getAsString());
            trackShare(article, issue);
        } else {
            // A payload with issue page 3 and no top-level page gives PageSet{3}.
            shareWithPages(activity, service, article, issue, new PageSet(page));
        }
    }

    /**
     * Shares the text as it is, with an empty subject and no analytics.
     */
    public static void shareRawText(Activity activity, String str) {
        androidx.core.app.ShareCompat.IntentBuilder builder = new androidx.core.app.ShareCompat.IntentBuilder(activity);
        builder.setText(str);
        builder.setSubject("");
        builder.setType("text/plain");
        builder.setChooserTitle(activity.getString(R.string.system_sharing));
        builder.startChooser();
    }

    /** Shares a link to the article (its bookmark link). */
    public static io.reactivex.rxjava3.disposables.Disposable shareArticle(Activity activity, Service service, Article article) {
        return shareArticleBookmark(activity, service, article);
    }
}
