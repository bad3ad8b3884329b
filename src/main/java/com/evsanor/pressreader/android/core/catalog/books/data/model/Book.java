/*
 * Holds one books-catalog entry as Gson fills it from the books API and presents it through the
 * IssueDetails interface it shares with newspaper issues. The book's id answers for the cid, item
 * id and issue code alike. The members that only mean something for a dated issue answer with
 * null, an empty string, zero or false, so shared issue code can take a book without special
 * cases.
 */
package com.evsanor.pressreader.android.core.catalog.books.data.model;

import app.account.IssueDetails;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A book of the books catalog as the books API sends it (Gson). Its id is also its cid and its
 * library key; content and subscriptionContent name the licensable contents for a single purchase
 * and for a subscription.
 */
public class Book implements IssueDetails {
    /**
     * Null when the answer has no id; getCid turns that into an empty string.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("prn")
    private String prn;

    @SerializedName("authorName")
    private String authorName;

    @SerializedName("previewUrl")
    private String previewUrl;

    @SerializedName("isSponsored")
    private boolean sponsored;

    @SerializedName("content")
    private BookContent content;

    @SerializedName("subscriptionContent")
    private BookContent subscriptionContent;

    @SerializedName("details")
    private JsonObject details;

    public String getId() {
        return id;
    }

    @Override
    public String getCid() {
        // Callers of getCid, getItemId and getIssueCode never get null: a book without an id
        // yields "", not a crash.
        return id != null ? id : "";
    }

    /**
     * Delegates to getCid, so the item id follows the same empty-string rule.
     */
    public String getItemId() {
        return getCid();
    }

    public String getIssueCode() {
        return getCid();
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getPrn() {
        return prn;
    }

    public String getAuthorName() {
        return authorName;
    }

    @Override
    public String getPreviewUrl() {
        return previewUrl;
    }

    public BookContent getContent() {
        return content;
    }

    public BookContent getSubscriptionContent() {
        return subscriptionContent;
    }

    public JsonObject getDetails() {
        return details;
    }

    @Override
    public boolean isSponsored() {
        return sponsored;
    }

    @Override
    public Date getIssueDate() {
        return null;
    }

    @Override
    public String getServiceName() {
        return "";
    }

    @Override
    public String getSchedule() {
        return null;
    }

    @Override
    public String getExpungeVersion() {
        return null;
    }

    @Override
    public int getIssueVersion() {
        return 0;
    }

    @Override
    public boolean getEnableSmart() {
        return false;
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public boolean isRadioSupported() {
        return false;
    }

    @Override
    public boolean hasSupplements() {
        return false;
    }
}
