package app.article;

import com.google.gson.JsonObject;

import json.JsonUtils;

/**
 * One article of a shared page set as the server lists it: its title and date text, and the
 * newspaper, issue date and issue version that make up the key of its issue.
 */
public final class ArticleEntry {
    public final String title;
    public final String dateText;
    public final String newspaperId;
    public final String issueDate;
    public final int issueVersion;

    public ArticleEntry(JsonObject json) {
        this.title = JsonUtils.getString(json, "", "title", "Title");
        this.dateText = JsonUtils.getString(json, "", "date", "Date");
        this.newspaperId = JsonUtils.getString(json, "", "cid", "newspaperId", "Cid");
        this.issueDate = JsonUtils.getString(json, "", "issueDate", "IssueDate");
        String version = JsonUtils.getString(json, "1", "issueVersion", "version", "IssueVersion");
        int parsed;
        try {
            parsed = Integer.parseInt(version);
        } catch (NumberFormatException e) {
            parsed = 1;
        }
        this.issueVersion = parsed;
    }
}
