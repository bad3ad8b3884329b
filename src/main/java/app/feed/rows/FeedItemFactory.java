/*
 * Turns one feed JSON object into a FeedItem, choosing the row class by its type field, which
 * defaults to 1. Type 1 builds an article row: it picks the data object, reshapes the item in
 * place when got200 is set, derives the reader's activity, parses the article and applies a vote
 * still waiting in the action queue. Type 22 yields a token row, 16 an ad block, and 18 or 26 an
 * article, raw JSON or onboarding row. Unknown types throw a RuntimeException, while some invalid
 * got200 items return null.
 */
package app.feed.rows;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection;

import app.account.NetworkUtils;
import app.article.Comment;
import app.article.SessionData;
import app.article.UserActivity;
import app.article.json.ArticleJsonParser;
import app.di4.AppContainer;
import app.model.VoteArticleAction;
import app.newspaper.ui.ServiceLocator;

import issue.layout.Article;

import actions.ActionQueue;
import app.model.JsonBackedRecord;

import logging.Logger;

import json.JsonUtils;

/**
 * Builds feed rows from JSON items.
 */
public final class FeedItemFactory {

    /**
     * parse keeps no fields, so all callers can share this one instance.
     */
    public static final FeedItemFactory INSTANCE = new FeedItemFactory();

    /**
     * When got200 is true the item may itself serve as the data object and is checked and reshaped
     * in place, so the caller's JSON object is mutated; a null return means the item was dropped.
     */
    public FeedItem parse(JsonObject item, boolean got200) {
        String contextToken = null;
        // Items with no type field are handled as type 1 article blocks.
        int type = 1;

        // When both keys exist, the lower-case "type" wins because it is checked first.
        if(item.has("type")) {
            type = item.get("type").getAsInt();
        } else if(item.has("Type")) {
            type = item.get("Type").getAsInt();
        }

        if(type == 1) {
            JsonElement el = item.get("token");
            if(el != null && el.isJsonPrimitive()) {
                contextToken = el.getAsString();
            }

            JsonElement sectionJson = item.get("section");
            JsonElement enrichesJson = item.get("enriches");
            HomeFeedSection section = null;
            if(sectionJson != null && sectionJson.isJsonObject()) {
                section = new HomeFeedSection(sectionJson.getAsJsonObject());
            }

            // Data comes from "data", else "Data", else the item itself when it has Blocks or
            // got200 is set; otherwise it stays null.
            JsonObject dataJson = null;
            if(item.has("data")) {
                dataJson = item.get("data").getAsJsonObject();
            } else if(item.has("Data")) {
                dataJson = item.get("Data").getAsJsonObject();
            } else {
                if(item.has("Blocks") || got200) {
                    dataJson = item;
                }
            }

            UserActivity activity = null;

            if(got200) {
                boolean valid;
                // publication, if present, is copied into the nested issue object as newspaper,
                // and the item is kept only when that newspaper is then present and not JSON null.
                if(item.has("issue")) {
                    JsonObject issueJson = item.get("issue").getAsJsonObject();
                    if(item.has("publication")) {
                        issueJson.add("newspaper", item.get("publication"));
                    }

                    valid = issueJson.has("newspaper") && !issueJson.get("newspaper").isJsonNull();
                } else {
                    valid = false;
                }

                if(!valid) {
                    return null;
                }

                // Count-only fields are wrapped into objects; for example commentsCount 3 becomes
                // comments {"count": 3}, and similarArticlesCount is handled the same way.
                if(!item.has("comments") && item.has("commentsCount")) {
                    JsonObject container = new JsonObject();
                    container.add("count", item.get("commentsCount"));
                    item.getAsJsonObject().add("comments", container);
                }

                if(!item.has("similars") && item.has("similarArticlesCount")) {
                    JsonObject container = new JsonObject();
                    container.add("count", item.get("similarArticlesCount"));
                    item.getAsJsonObject().add("similars", container);
                }

                // An item with a missing or null title is dropped.
                if(!item.has("title") || item.get("title").isJsonNull()) {
                    return null;
                }

                // Top-level tags move under classification.tags, unless a classification object
                // already exists.
                if(!item.has("classification") && item.has("tags")) {
                    JsonObject catsContainer = new JsonObject();
                    catsContainer.add("tags", item.get("tags"));
                    item.getAsJsonObject().add("classification", catsContainer);
                }
            }

            // Activity comes from contextMeta first, then SocialInfo, then socialInfo on the data
            // object; a failed SocialInfo parse is logged and leaves activity null.
            if(item.has("contextMeta") && !item.get("contextMeta").isJsonNull()) {
                JsonElement contextMetaJson = item.get("contextMeta");
                // With no section the key is null, so the equals check below fails and the comment
                // always becomes otherUserPost.
                String key = section != null ? section.title : null;
                JsonObject contextMeta = contextMetaJson.getAsJsonObject();

                JsonElement yours = contextMeta.get("comments");
                JsonElement votes = contextMeta.get("vote");
                // A non-empty comments array takes precedence over a non-zero vote, and with
                // neither present activity stays null.
                if(yours != null && !yours.isJsonNull() && yours.getAsJsonArray().size() > 0) {
                    activity = new UserActivity();
                    Comment postCandidate = new Comment(yours.getAsJsonArray().get(0).getAsJsonObject());
                    // Only the first comment is used; it counts as the user's own post when its author
                    // nickname matches the section title.
                    if(postCandidate.getUsername().toString().equals(key)) {
                        activity.userPosts = postCandidate;
                    } else {
                        activity.otherUserPost = postCandidate;
                    }
                } else if(votes != null && !votes.isJsonNull() && votes.getAsInt() != 0) {
                    activity = new UserActivity();
                    activity.hasVotes = true;
                }
            } else if(dataJson != null && dataJson.has("SocialInfo") && !dataJson.get("SocialInfo").isJsonNull()) {
                JsonElement socialInfoElement = dataJson.get("SocialInfo");

                try {
                    activity = new UserActivity(socialInfoElement);
                } catch(Exception e) {
                    Logger.DEFAULT.warn("SocialInfo Parse");
                    Logger.DEFAULT.error(e);
                }
            } else if(dataJson != null && dataJson.has("socialInfo") && !dataJson.get("socialInfo").isJsonNull()) {
                JsonElement socialInfoElement = dataJson.get("socialInfo");
                try {
                    activity = new UserActivity(socialInfoElement);
                } catch(Exception e) {
                    Logger.DEFAULT.warn("SocialInfo Parse");
                    Logger.DEFAULT.error(e);
                }
            }

            Article article = ArticleJsonParser.parseArticle(dataJson);
            // The enriches element is attached as it is, unparsed, and may be null.
            article.jsonPayload = enrichesJson;

            if(got200) {
                // In got200 mode the data object must carry a string text field.
                article.cachedText = dataJson.get("text").getAsString();
            }

            if(!NetworkUtils.isNetworkStateChanged()) {
                Service service = ServiceLocator.getService();
                // A vote the reader made offline is still waiting in the action queue.
                JsonBackedRecord stored = service != null
                        ? ActionQueue.INSTANCE.find(new VoteArticleAction(article.getTitle(), 0), service) : null;
                if(stored instanceof VoteArticleAction) {
                    VoteArticleAction votesLocal = (VoteArticleAction) stored;
                    // h and w start from top and right. The count matching the vote already in
                    // left (1 or -1) drops by one, and then the count matching the queued vote
                    // rises. For example, top 5, right 2, left 1 and a queued vote of -1 give h 4
                    // and w 3. Any queued vote other than 1 raises w.
                    int h = article.top;
                    int w = article.right;
                    if(article.left == 1) {
                        h--;
                    } else if(article.left == -1) {
                        w--;
                    }
                    if(votesLocal.getVote() == 1) {
                        h++;
                    } else {
                        w++;
                    }

                    article.setBounds(votesLocal.getVote(), h, w);
                }
            }

            // activity, section and contextToken may each be null here.
            return new ArticleFeedItem(article, activity, section, contextToken);
        } else if(type == 22) {
            // The token key's case follows the data key's case: token goes with data, Token goes
            // with Data.
            JsonObject dataJson = null;
            if(item.has("data")) {
                dataJson = item.get("data").getAsJsonObject();
                JsonElement el = item.get("token");
                if(el != null && el.isJsonPrimitive()) {
                    contextToken = el.getAsString();
                }
            } else if(item.has("Data")) {
                dataJson = item.get("Data").getAsJsonObject();
                JsonElement el = item.get("Token");
                if(el != null && el.isJsonPrimitive()) {
                    contextToken = el.getAsString();
                }
            }
            JsonUtils.normalize(dataJson);
            return new TokenFeedItem(new SessionData(dataJson), contextToken);
        } else if(type == 16) {
            // Exceptions from AdBlockItem for unsupported or invalid ad data reach the caller
            // unchanged.
            return new AdBlockItem(item);
        } else if(type == 18 || type == 26) {
            // Only type 18, and only while isNetworkStateChanged() is true, becomes an article
            // row. The item is normalized before its token and its data object are read.
            if(type == 18 && NetworkUtils.isNetworkStateChanged()) {
                JsonUtils.normalize(item);
                JsonElement el = item.get("token");
                if(el != null && el.isJsonPrimitive()) {
                    contextToken = el.getAsString();
                }

                JsonObject data = JsonUtils.getObject(item, "Data".toLowerCase());
                if(data == null) {
                    // Without a data object the raw JSON is kept as a generic row.
                    return new JsonFeedItem(item);
                }
                // The item's Id string becomes the ArticleItem's title argument.
                String article = JsonUtils.optString(item, "Id");
                return new ArticleItem(contextToken, data, article);
            }

            // Types 18 and 26 fall back to an onboarding item when it is enabled
            if(!AppContainer.peekInstance().getUserPreferences().isOnboardingEnabled()) {
                throw new RuntimeException("Not supported block: " + item.toString());
            }

            return new OnboardingFeedItem(item);
        }

        // Every other type value, such as 0 or 5, ends here.
        throw new RuntimeException("Not supported block: " + item.toString());
    }
}
