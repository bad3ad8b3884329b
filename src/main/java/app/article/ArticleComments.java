/*
 * Builds an article's comment thread from a JSON response. populateFrom reads the article's
 * identity and vote totals, parses each post into a Comment keyed by id, and attaches replies to
 * parents already seen. It then flattens the resulting forest into posts in depth-first order
 * through addPostTree. posts is null until populateFrom has run.
 */
package app.article;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.profile.UserProfile;
import app.catalog4.DateFormats;
import logging.Logger;
import json.JsonUtils;

public final class ArticleComments {
    public String articleId;
    public String articleTitle;
    public int currentVote;
    public int hateItVotes;
    public String issueId;
    public int likeItVotes;
    public LinkedHashMap<String, Comment> postsById;
    /**
     * Read from PostsCount; it is independent of getPostCount, which counts the posts that
     * actually parsed.
     */
    public int postsCount;
    public Service service;

    /**
     * Adds a comment and then its replies depth-first, so each reply follows its parent in
     * posts.
     */
    public final void addPostTree(Comment comment) {
        posts.add(comment);
        if (comment.replies != null && comment.replies.size() > 0) {
            Iterator<Comment> it = comment.replies.iterator();
            while (it.hasNext()) {
                addPostTree(it.next());
            }
        }
    }

    /**
     * Counts parsed posts, replies included; throws if populateFrom has not run yet.
     */
    public final int getPostCount() {
        return this.posts.size();
    }

    public String authorName;
    public ArrayList<Comment> posts;

    public final void populateFrom(Service service, JsonObject jsonObject) {
        this.service = service;
        // Accepts either the comments object itself or a wrapper that holds it under the key
        // comments.
        if (jsonObject.has("comments")) {
            jsonObject = jsonObject.get("comments").getAsJsonObject();
        }
        SimpleDateFormat dateFormat = DateFormats.defaultFormat;
        // Id, title and issue id are only filled when empty, so values the caller set beforehand
        // win.
        if (TextUtils.isEmpty(this.articleId)) {
            this.articleId = jsonObject.get("ArticleId").getAsString();
        }
        if (TextUtils.isEmpty(this.articleTitle)) {
            this.articleTitle = jsonObject.get("ArticleTitle").getAsString();
        }
        if (TextUtils.isEmpty(this.issueId)) {
            this.issueId = JsonUtils.optString(jsonObject, "IssueId", null);
        }
        this.likeItVotes = jsonObject.get("LikeItVotes").getAsInt();
        this.hateItVotes = jsonObject.get("HateItVotes").getAsInt();
        int vote;
        JsonElement jsonElement = jsonObject.get("CurrentArticleVote");
        // A JSON null means no vote and maps to 0; a missing key makes get return null and this
        // check throws.
        if (jsonElement.isJsonNull()) {
            vote = 0;
        } else {
            vote = jsonObject.get("CurrentArticleVote").getAsInt();
        }
        this.currentVote = vote;
        this.postsCount = jsonObject.get("PostsCount").getAsInt();
        JsonArray asJsonArray = jsonObject.get("Posts").getAsJsonArray();
        // LinkedHashMap keeps the server's order, so the flattening loop below walks posts as
        // received.
        this.postsById = new LinkedHashMap<>(asJsonArray.size());
        for (int i = 0; i < asJsonArray.size(); i++) {
            JsonObject postObject = asJsonArray.get(i).getAsJsonObject();
            try {
                Comment comment = new Comment(postObject);
                this.postsById.put(comment.id, comment);
                // A parentId that is empty or "0" marks a top-level post. A parent is found only
                // if it came earlier in the array; a reply listed before its parent is not linked
                // and stays a root.
                if (!TextUtils.isEmpty(comment.parentId) && !"0".equals(comment.parentId) && this.postsById.containsKey(comment.parentId)) {
                    this.postsById.get(comment.parentId).addReply(comment);
                }
                // Filled once, from the first post whose userId equals service.updatedTime, with
                // that post's profile photoUrl, or an empty string when it has no profile.
                if (this.authorName == null && service.updatedTime == comment.userId) {
                    UserProfile userProfile = comment.profile;
                    String str = "";
                    if (userProfile != null) {
                        str = userProfile.photoUrl;
                    }
                    this.authorName = str;
                }
            } catch (Throwable th) {
                Logger.report(th);
            }
        }
        this.posts = new ArrayList<>(this.postsById.size());
        for (Comment comment2 : this.postsById.values()) {
            // Replies were already added under their parent, so this check skips them when the
            // loop reaches them as map values. For example, A followed by B (a reply to A) gives
            // [A, B], not [A, B, B].
            if (!this.posts.contains(comment2)) {
                addPostTree(comment2);
            }
        }
    }
}
