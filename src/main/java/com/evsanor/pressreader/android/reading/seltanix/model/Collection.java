/*
 * Describes one article collection, read from a Gson JSON object or a Parcel, with helpers for ids
 * and the special "all" and "readlater" ids. The parcel carries kind, id, contentCount, name,
 * isPublic, flagged, type and offlineId in a fixed order. hashtag, order and selected are not
 * written, so they come back at their defaults.
 */
package com.evsanor.pressreader.android.reading.seltanix.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import json.JsonUtils;

public class Collection implements Parcelable {
    public int kind;
    public String id;
    /**
     * Keeps -1 whenever the JSON has an "id", since "offline_id" is read only in its absence.
     */
    public Long offlineId = -1l; // read from "offline_id" when the JSON has no "id"

    public String contentCount;

    public String name;

    public boolean isPublic;

    public boolean flagged;
    public int type;
    public int order;

    /** Whether the collection is ticked in a picker; screen state only, not stored. */
    public boolean selected;

    /** The hashtag the collection's articles are tagged with, when it has one. */
    public String hashtag;

    /** The pseudo-collection that holds every saved article. */
    public static Collection ALL() {
        Collection all = new Collection();
        all.id = "all";
        all.name = "All";
        all.order = 1;
        return all;
    }

    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel in) {
            return new Collection(in);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };

    public Collection() {
    }

    public Collection(JsonObject collectionJsonObjectBase) {
        // A JSON "id" wins; "offline_id" is read only when "id" is absent.
        if (collectionJsonObjectBase.has("id")) {
            id = JsonUtils.getString(collectionJsonObjectBase, "id");
        } else if (collectionJsonObjectBase.has("offline_id")) {
            offlineId = JsonUtils.getLong(collectionJsonObjectBase, "offline_id");
        }
        contentCount = JsonUtils.getString(collectionJsonObjectBase, "contentCount");
        hashtag = JsonUtils.getString(collectionJsonObjectBase, "hashtag");
        name = JsonUtils.getString(collectionJsonObjectBase, "name");
        isPublic = JsonUtils.getBoolean(collectionJsonObjectBase, "isPublic");
        type = JsonUtils.getInt(collectionJsonObjectBase, "type", 0);

        // The "readlater" id forces type 1 whatever the JSON said.
        if (isReadLater()) {
            type = 1;
        }

        // Types 1 and 3 get an upper-case first letter: "read later" becomes "Read later". An
        // empty name makes substring(0, 1) throw StringIndexOutOfBoundsException.
        if (type == 1 ||
                type == 3) {
            name = name.substring(0, 1).toUpperCase() + name.substring(1);
        }
    }

    /**
     * Reads in the exact order writeToParcel writes; readValue returns null when a null offlineId
     * was written.
     */
    public Collection(Parcel in) {
        kind = in.readInt();
        id = in.readString();
        contentCount = in.readString();
        name = in.readString();
        isPublic = in.readByte() != 0;
        flagged = in.readByte() != 0;
        type = in.readInt();
        offlineId = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind);
        dest.writeString(id);
        dest.writeString(contentCount);
        dest.writeString(name);
        dest.writeByte((byte) (isPublic ? 1 : 0));
        dest.writeByte((byte) (flagged ? 1 : 0));
        dest.writeInt(type);
        dest.writeValue(offlineId);
    }

    /**
     * A null set gives an empty set. Collections sharing an id add one entry, and a null id adds
     * null.
     */
    public static Set<String> collectionIds(Set<Collection> collections) {
        if (collections != null) {
            Iterator<Collection> iter = collections.iterator();
            HashSet<String> ids = new HashSet<>(collections.size());
            while (iter.hasNext()) {
                ids.add(iter.next().id);
            }
            return ids;
        }
        return new HashSet<>(0);
    }

    public boolean isReadLater() {
        return "readlater".equals(id);
    }

    /**
     * Unlike isReadLater, this throws NullPointerException when id is null.
     */
    public boolean isAll() {
        return id.equals("all");
    }

    @Override
    public String toString() {
        // A null or empty name falls back to Object's default string.
        return !TextUtils.isEmpty(name) ? name : super.toString();
    }
}
