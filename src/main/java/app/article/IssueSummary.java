/*
 * Reads a shared page set from its server JSON. id, issue and date are accepted with a lower- or
 * upper-case first letter, but pages, articles and owner only in lower case.
 * Issue.cidFromIssueCode turns the issue code into the publication id. Each page number goes into
 * the pages set and also, as a PageInfo for this issue, into pageDetails. Articles are kept as raw
 * JSON elements.
 */
package app.article;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.model.PageInfo;
import issue.layout.Issue;
import json.JsonUtils;

/**
 * A shared page set as a feed shows it: the issue and pages it holds, its articles and who shared
 * it.
 */
public final class IssueSummary {
    public String id;
    public String issueId;
    public String publicationId;
    public String date;
    public String title;
    public HashSet<Integer> pages;
    public ArrayList<JsonElement> articles;
    public List<PageInfo> pageDetails = new ArrayList<>();
    public String ownerName;
    public String avatarUrl;

    public IssueSummary(JsonObject json, String title) {
        this.title = title;
        this.id = JsonUtils.getString(json, null, "id", "Id");
        this.issueId = JsonUtils.getString(json, null, "issue", "Issue");
        this.publicationId = Issue.cidFromIssueCode(issueId);
        this.date = JsonUtils.getString(json, null, "date", "Date");
        JsonElement pageList = json.get("pages");
        // pages stays null when the array is missing or empty, while pageDetails is then an empty
        // list. A repeated number is kept once in pages but gets a PageInfo each time it appears:
        // [3, 3, 5] gives pages {3, 5} and three PageInfo entries, in array order.
        if (pageList != null && pageList.isJsonArray() && pageList.getAsJsonArray().size() > 0) {
            pages = new HashSet<>();
            for (JsonElement page : pageList.getAsJsonArray()) {
                pages.add(page.getAsInt());
                PageInfo info = new PageInfo();
                info.issueId = issueId;
                info.pageNumber = page.getAsInt();
                pageDetails.add(info);
            }
        }
        JsonElement articleList = json.get("articles");
        if (articleList != null && articleList.isJsonArray()) {
            articles = new ArrayList<>();
            for (JsonElement article : (JsonArray) articleList) {
                articles.add(article);
            }
        }
        // ownerName and avatarUrl stay null when there is no owner object.
        JsonElement owner = json.get("owner");
        if (owner != null && owner.isJsonObject()) {
            ownerName = JsonUtils.getString(owner.getAsJsonObject(), null, "nickname", "Nickname");
            avatarUrl = JsonUtils.getString(owner.getAsJsonObject(), null, "photoUrl", "PhotoUrl");
        }
    }
}
