/*
 * Models a comment post and its place in a thread. The JSON constructor reads a server post,
 * including an optional user profile and an attachment list that setAttachments splits into images
 * and videos. fromOffline builds one from a queued send action instead, leaving the server id
 * null. Threads are put together from outside through addReply, which links a reply to its parent,
 * and setVotes replaces the three vote counters together.
 */
package app.article;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;

import app.model.SendCommentAction;
import app.profile.UserProfile;
import json.JsonUtils;

/**
 * One comment post of an article thread, read from a server post object or from a queued offline
 * comment; replies hang under their parent.
 */
public class Comment {
    public String id;
    public String parentId;
    public Comment parent;
    public ArrayList<Comment> replies;
    public String text;
    public long userId;
    public long postDate;
    public UserProfile profile;
    public boolean deleted;
    public int likeItVotes;
    public int hateItVotes;
    public int currentVote;
    public String linkId;
    public long sortOrder;
    public Long offlineId;
    public ArrayList<MediaArtifact> attachments;
    public ArrayList<MediaArtifact> images;
    public ArrayList<MediaArtifact> videos;

    public Comment() {
    }

    public Comment(JsonObject json) {
        this.id = JsonUtils.getString(json, "PostId");
        this.parentId = JsonUtils.getString(json, "ParentPostId");
        this.text = JsonUtils.getString(json, "Text");
        this.userId = JsonUtils.getLong(json, "AccountNumber");
        this.postDate = JsonUtils.getLong(json, "PostDate");
        this.deleted = JsonUtils.getBoolean(json, "IsDeleted");
        // Each vote counter is 0 when its key is absent.
        this.likeItVotes = JsonUtils.getInt(json, "LikeItVotes", 0);
        this.hateItVotes = JsonUtils.getInt(json, "HateItVotes", 0);
        this.currentVote = JsonUtils.getInt(json, "CurrentVote", 0);
        this.linkId = JsonUtils.getString(json, "LinkId");
        // Without a UserProfile object, profile stays null and getUsername returns an empty
        // string.
        JsonElement profileJson = json.get("UserProfile");
        if (profileJson != null && profileJson.isJsonObject()) {
            this.profile = new UserProfile(profileJson);
        }
        // The three attachment lists stay null when the post has no Attachments array. Once an
        // array is read, all three exist, though they may be empty.
        JsonElement artifacts = json.get("Attachments");
        if (artifacts != null && artifacts.isJsonArray()) {
            setAttachments(artifacts.getAsJsonArray());
        }
    }

    /** A comment queued while offline: its text and parent come from the pending action. */
    public static Comment fromOffline(Service service, SendCommentAction action) {
        Comment comment = new Comment();
        // The action's timestamp marks the comment as queued and serves as both its offline key
        // and its post date. The JSON constructor never sets offlineId, so it is null for server
        // posts.
        comment.offlineId = action.timestamp;
        comment.text = JsonUtils.getString(action.payload, "text");
        comment.parentId = JsonUtils.getString(action.payload, "parent_comment_id");
        comment.userId = service.updatedTime;
        comment.postDate = action.timestamp;
        // Server comments keep the default sortOrder of 0, so -1 sets queued comments apart.
        comment.sortOrder = -1L;
        // The user info's display name is used when the service has user info, and the service's
        // best name otherwise.
        String name = service.userInfo != null ? service.userInfo.getDisplayName() : service.getBestName();
        comment.profile = new UserProfile(name, null);
        return comment;
    }

    private void setAttachments(JsonArray array) {
        this.attachments = new ArrayList<>();
        this.images = new ArrayList<>();
        this.videos = new ArrayList<>();
        for (JsonElement element : array) {
            // Each element must be a JSON object, because getAsJsonObject throws otherwise.
            // Elements that fromJson turns into null are skipped.
            MediaArtifact artifact = MediaArtifact.fromJson(element.getAsJsonObject());
            if (artifact == null) {
                continue;
            }
            this.attachments.add(artifact);
            // Every kept artifact goes into attachments and into exactly one of the other two
            // lists. Example: an image, a video and an unreadable entry give 2 attachments, 1
            // image and 1 video.
            if (artifact instanceof VideoAttachment) {
                this.videos.add(artifact);
            } else {
                this.images.add(artifact);
            }
        }
    }

    public final void addReply(Comment reply) {
        if (this.replies == null) {
            this.replies = new ArrayList<>();
        }
        // Comment does not override equals, so contains compares instances. Adding the same reply
        // again only sets its parent once more.
        reply.parent = this;
        if (!this.replies.contains(reply)) {
            this.replies.add(reply);
        }
    }

    public final void setVotes(int likeItVotes, int hateItVotes, int currentVote) {
        this.likeItVotes = likeItVotes;
        this.hateItVotes = hateItVotes;
        this.currentVote = currentVote;
    }

    public final CharSequence getUsername() {
        return this.profile != null && this.profile.nickname != null ? this.profile.nickname : "";
    }
}
