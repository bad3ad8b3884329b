/*
 * Feed row built from an ad block JSON object. It reads the block id and token, requires ad block
 * type 1 with a non-empty issue payload, and turns that payload and any back issue payloads into
 * Publication records. Unsupported or invalid block data makes the constructor throw a
 * RuntimeException. Problems in the back issue list are only logged.
 */
package app.feed.rows;

import android.text.TextUtils;

import app.newspaper.ui.ServiceLocator;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication;

import issue.layout.Issue;

import json.JsonUtils;

import logging.Logger;

import java.util.ArrayList;

public final class AdBlockItem implements FeedItem {

    public String token;
    public long blockId;
    public Publication issue;
    public ArrayList<Publication> backIssues = new ArrayList<>();

    public AdBlockItem(JsonObject json) {
        blockId = json.get("id").getAsLong();
        token = JsonUtils.getString(json, "token");

        JsonObject dataJson = JsonUtils.getObject(json, "data");
        int adBlockType = JsonUtils.getInt(dataJson, "adBlockType", 0);
        // A data object without adBlockType is read as type 0, which is rejected like any other
        // value except 1.
        if(adBlockType != 1) {
            throw new RuntimeException("Not supported adblock block");
        }
        String issuePayload = JsonUtils.getString(dataJson, "issue");
        if(TextUtils.isEmpty(issuePayload)) {
            throw new RuntimeException("Invalid adblock data");
        }
        // createIssue returns null when the parsed issue has no date or no service is available,
        // and both cases count as invalid data.
        if((this.issue = createIssue(new Issue(issuePayload, ""))) == null) {
            throw new RuntimeException("Invalid adblock data");
        }

        // The main issue is added first, so after successful construction backIssues is never
        // empty and index 0 is the main issue.
        backIssues.add(this.issue);
        if(dataJson.has("backIssues")) {
            try {
                JsonArray issues = dataJson.getAsJsonArray("backIssues");
                if(issues != null && !issues.isJsonNull()) {
                    for(int i = 0; i < issues.size(); i++) {
                        String issuePayloadBack = issues.get(i).getAsString();
                        Publication backPublication = createIssue(new Issue(issuePayloadBack, ""));
                        if(backPublication != null) {
                            backIssues.add(backPublication);
                        }
                    }
                }
            } catch(Throwable e) {
                // A failure partway through the list, such as a non-string entry, is logged, and
                // the back issues parsed before it are kept.
                Logger.log(e);
            }
        }
    }

    /**
     * Copies cid and issue date from the parsed issue and the service id from the current service;
     * it returns null when the date or the service is missing.
     */
    public static Publication createIssue(Issue issue) {
        if(issue.issueDate == null) {
            return null;
        }
        Service service = ServiceLocator.getService();
        if(service == null) {
            return null;
        }
        Publication publication = new Publication();
        publication.cid = issue.cid;
        publication.serviceId = service.serviceId;
        publication.issueDate = issue.issueDate;
        return publication;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public long getItemId() {
        return blockId;
    }

    @Override
    public int getType() {
        return 9;
    }
}
