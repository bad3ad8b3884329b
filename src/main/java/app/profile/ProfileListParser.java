/*
 * Holds lists of follower profiles and followed profiles, plus a loaded flag. parseProfiles turns
 * each JSON array element into a UserProfile and appends it in order, without clearing the list
 * first.
 */
package app.profile;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProfileListParser {
    public boolean loaded;
    public final List<UserProfile> followers = new ArrayList<>();
    public final List<UserProfile> follows = new ArrayList<>();

    public static void parseProfiles(JsonArray jsonArray, List<UserProfile> list) {
        Iterator it = jsonArray.iterator();
        while (it.hasNext()) {
            list.add(new UserProfile((JsonElement) it.next()));
        }
    }
}
