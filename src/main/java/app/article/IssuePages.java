/*
 * Describes a set of pages from one issue, built from a JSON record, from an IssueSummary, or from
 * just an id and a service. Two instances are equal when their issue strings match and both hold
 * the same page numbers, regardless of order. hashCode combines the same two fields. setArticles
 * keeps the given articles and indexes their ids in articlesSet.
 */
package app.article;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class IssuePages {
    public static SimpleDateFormat sDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
    public Set<Article> articles;
    public ArrayList articlesArray;
    public HashSet articlesSet;
    public Date date;
    public String dateString;
    public String id;
    public String issue;
    /**
     * Page numbers as Integer; null when the source listed none, and equals is then false.
     */
    public HashSet pages;
    public Service service;
    /** Who shared the page set; null for the user's own. */
    public String ownerId;
    /** Ids of the collections the page set belongs to. */
    public HashSet<String> collectionNames = new HashSet<>();
    /** The page set's articles as ArticleEntry, or null when it lists none. */
    public ArrayList articleList;

    public final void setArticles(Set<Article> set) {
        this.articles = set;
        // Sized to the article count; duplicate ids collapse, so articlesSet can hold fewer
        // entries than articles.
        HashSet hashSet = new HashSet(set.size());
        this.articlesSet = hashSet;
        for (Article article : set) {
            hashSet.add(article.articleId);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IssuePages) {
            IssuePages issuePages = (IssuePages) obj;
            // If either side has null pages the result is false.
            if ((issuePages.issue == null ? this.issue == null : issuePages.issue.equals(this.issue)) && this.pages != null && issuePages.pages != null) {
                return containsPages(issuePages.pages);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals, so equal instances share a hash. HashSet.hashCode sums
        // its element hashes, so page order does not matter.
        int result = this.issue == null ? 0 : this.issue.hashCode();
        return result * 31 + (this.pages == null ? 0 : this.pages.hashCode());
    }

    public final boolean containsPages(Set<Integer> set) {
        // The size check plus containsAll means the same elements, since sets hold no duplicates.
        // For example, {1,2} against {2,1} is true, and {1,2} against {1,2,3} is false.
        return this.pages.size() == set.size() && set.containsAll(this.pages);
    }

    /**
     * Leaves issue and pages null, so such an instance equals nothing until pages is set.
     */
    public IssuePages(String str, Service service) {
        this.id = str;
        this.service = service;
    }

    /**
     * Expects id, issue and pages to be present. ownerId and collections are optional and are
     * skipped when absent, null or, for collections, not an array.
     */
    public IssuePages(JsonElement jsonElement) {
        JsonObject asJsonObject = jsonElement.getAsJsonObject();
        this.id = asJsonObject.get("id").getAsString();
        this.issue = asJsonObject.get("issue").getAsString();
        JsonArray asJsonArray = asJsonObject.get("pages").getAsJsonArray();
        // An empty pages array leaves pages null rather than an empty set.
        if (asJsonArray.size() > 0) {
            this.pages = new HashSet();
            for (int i = 0; i < asJsonArray.size(); i++) {
                this.pages.add(Integer.valueOf(asJsonArray.get(i).getAsInt()));
            }
        }
        if (asJsonObject.has("ownerId") && !asJsonObject.get("ownerId").isJsonNull()) {
            this.ownerId = asJsonObject.get("ownerId").getAsString();
        }
        if (asJsonObject.has("collections") && asJsonObject.get("collections").isJsonArray()) {
            for (JsonElement collection : asJsonObject.getAsJsonArray("collections")) {
                this.collectionNames.add(collection.getAsString());
            }
        }
    }

    public IssuePages(IssueSummary issueSummary, Service service) {
        this.id = issueSummary.id;
        this.dateString = issueSummary.date;
        // pages and articles are the summary's own references, not copies.
        this.pages = issueSummary.pages;
        this.articlesArray = issueSummary.articles;
        // articleList stays null when the summary has no articles.
        if (issueSummary.articles != null && !issueSummary.articles.isEmpty()) {
            this.articleList = new ArrayList();
            for (JsonElement article : issueSummary.articles) {
                this.articleList.add(new ArticleEntry(article.getAsJsonObject()));
            }
        }
        this.service = service;
    }
}
