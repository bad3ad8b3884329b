/*
 * Represents a user profile built empty, from a name and photo, or from a Gson JSON element. The
 * JSON constructor reads either capitalised keys or lower camel-case keys, choosing by whether a
 * "Nickname" key is present. Fields stay at their defaults when optional keys are missing.
 */
package app.profile;

import com.google.gson.JsonElement;

import app.newspaper.ui.ServiceLocator;
import json.JsonUtils;

public final class UserProfile {
    public boolean currentUser;
    public boolean followedByCurrentUser;
    public String nickname;
    public String photoUrl;
    public String profileId;
    public boolean profilePrivate;

    public UserProfile() {
    }

    /**
     * The username serves as both nickname and profileId.
     */
    public UserProfile(String username, String photouri) {
        this.nickname = username;
        this.profileId = username;
        this.photoUrl = photouri;
    }

    /**
     * getAsJsonObject throws if the element is not a JSON object. An element with a lower-case
     * "nickname" and no "Nickname" takes the second branch.
     */
    public UserProfile(JsonElement json) {
        if (json.getAsJsonObject().has("Nickname")) {
            this.profilePrivate = JsonUtils.getBoolean(json, "IsProfilePrivate");
            this.nickname = JsonUtils.getString(json, "Nickname");
            // profileId prefers ProfileId, falls back to ProfileName, and stays null when neither
            // exists; for example, a ProfileName of "b" alone gives "b".
            if (json.getAsJsonObject().has("ProfileId")) {
                this.profileId = JsonUtils.getString(json, "ProfileId");
            } else if (json.getAsJsonObject().has("ProfileName")) {
                this.profileId = JsonUtils.getString(json, "ProfileName");
            }
            this.photoUrl = JsonUtils.getString(json, "PhotoUrl");
            // The location is read, but its value is discarded.
            JsonUtils.getString(json, "Location");
            this.followedByCurrentUser = JsonUtils.getBoolean(json, "FollowedByCurrentUser");
            if (json.getAsJsonObject().has("IsCurrentUser")) {
                this.currentUser = JsonUtils.getBoolean(json, "IsCurrentUser");
            } else if (json.getAsJsonObject().has("AccountNumber") && ServiceLocator.getService() != null) {
                this.currentUser = JsonUtils.getLong(json, "AccountNumber") == ServiceLocator.getService().updatedTime;
            }
        } else {
            this.profilePrivate = JsonUtils.getBoolean(json, "isProfilePrivate");
            this.nickname = JsonUtils.getString(json, "nickname");
            if (json.getAsJsonObject().has("profileId")) {
                this.profileId = JsonUtils.getString(json, "profileId");
            } else if (json.getAsJsonObject().has("profileName")) {
                this.profileId = JsonUtils.getString(json, "profileName");
            }
            this.photoUrl = JsonUtils.getString(json, "photoUrl");
            JsonUtils.getString(json, "location");
            this.followedByCurrentUser = JsonUtils.getBoolean(json, "followedByCurrentUser");
            if (json.getAsJsonObject().has("isCurrentUser")) {
                this.currentUser = JsonUtils.getBoolean(json, "isCurrentUser");
            } else if (json.getAsJsonObject().has("accountNumber") && ServiceLocator.getService() != null) {
                this.currentUser = JsonUtils.getLong(json, "accountNumber") == ServiceLocator.getService().updatedTime;
            }
        }
    }
}
