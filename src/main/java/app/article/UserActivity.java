/*
 * Summarises a user's activity from a JSON object with UserPosts, Bookmarks, Votes and
 * OtherUserPosts arrays. The user's own first post takes priority: when it is present, nothing
 * else is read. Otherwise bookmarks are parsed into a CommentSet or, if there are none, votes only
 * set hasVotes. In that case the first post by another user is also read.
 */
package app.article;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class UserActivity {
    public Comment otherUserPost;
    public Comment userPosts;
    /**
     * Stays null unless the user has no post of their own and Bookmarks is non-empty.
     */
    public CommentSet bookmarks = null;
    public boolean hasVotes = false;

    public final class CommentSet {
        public ArrayList comments = null;
        public HashSet labels = null;

        public final class UserComment {
            public String nickname;
            public String photoUrl;
            public String text;

            public UserComment(JsonObject jsonObject) {
                // Requires UserProfile with Nickname and PhotoUrl; a JSON null in any of them
                // makes getAsString throw.
                JsonObject asJsonObject = jsonObject.get("UserProfile").getAsJsonObject();
                this.nickname = asJsonObject.get("Nickname").getAsString();
                this.photoUrl = asJsonObject.get("PhotoUrl").getAsString();
                this.text = asJsonObject.get("Comment").getAsString();
            }
        }

        public CommentSet(JsonElement jsonElement) {
            // A non-array element makes getAsJsonArray below throw, so a constructed CommentSet
            // always has both collections.
            if (jsonElement.isJsonArray()) {
                this.comments = new ArrayList();
                this.labels = new HashSet();
            }
            Iterator<JsonElement> it = jsonElement.getAsJsonArray().iterator();
            while (it.hasNext()) {
                JsonObject asJsonObject = it.next().getAsJsonObject();
                JsonElement jsonElement2 = asJsonObject.get("Labels");
                if (jsonElement2 != null && jsonElement2.isJsonArray()) {
                    Iterator<JsonElement> it2 = jsonElement2.getAsJsonArray().iterator();
                    while (it2.hasNext()) {
                        // labels gathers distinct label names across all bookmarks.
                        this.labels.add(it2.next().getAsJsonObject().get("Name").getAsString());
                    }
                }
                // An entry with a null Comment still adds its labels but no UserComment; a missing
                // Comment key throws.
                if (!asJsonObject.get("Comment").isJsonNull()) {
                    this.comments.add(new UserComment(asJsonObject));
                }
            }
        }
    }

    public UserActivity() {
    }

    public UserActivity(JsonElement jsonElement) {
        JsonObject asJsonObject = jsonElement.getAsJsonObject();
        JsonElement jsonElement2 = asJsonObject.get("UserPosts");
        JsonElement jsonElement3 = asJsonObject.get("Bookmarks");
        JsonElement jsonElement4 = asJsonObject.get("Votes");
        JsonElement jsonElement5 = asJsonObject.get("OtherUserPosts");
        // Each array is used only when it is present, not JSON null and non-empty, and only its
        // first element is parsed.
        if (jsonElement2 != null && !jsonElement2.isJsonNull() && jsonElement2.getAsJsonArray().size() > 0) {
            this.userPosts = new Comment(jsonElement2.getAsJsonArray().get(0).getAsJsonObject());
        } else {
            if (jsonElement3 != null && !jsonElement3.isJsonNull() && jsonElement3.getAsJsonArray().size() > 0) {
                this.bookmarks = new CommentSet(jsonElement3);
            } else if (jsonElement4 != null && !jsonElement4.isJsonNull() && jsonElement4.getAsJsonArray().size() > 0) {
                // Votes are checked only when there are no bookmarks, so hasVotes stays false if
                // both exist.
                this.hasVotes = true;
            }
            if (jsonElement5 != null && !jsonElement5.isJsonNull() && jsonElement5.getAsJsonArray().size() > 0) {
                this.otherUserPost = new Comment(jsonElement5.getAsJsonArray().get(0).getAsJsonObject());
            }
        }
    }
}
