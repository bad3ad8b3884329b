/*
 * Parses a media attachment from JSON whose keys come either in PascalCase or in camelCase.
 * fromJson picks a plain MediaArtifact or, when video metadata is present, a VideoAttachment. It
 * then fills the id, object id and preview fields and hands the video metadata to parseVideoMeta,
 * which does nothing in this class. The two constructors read a different key set (FileId and Uri)
 * and fill only artifactId and objectId.
 */
package app.article;

import android.net.Uri;

import com.google.gson.JsonObject;

import app.di4.AppContainer;
import device.DeviceUtils;
import json.JsonUtils;

public class MediaArtifact {
    /**
     * Read once, when the class is initialised, so the container and its context must be available
     * before MediaArtifact is first used.
     */
    public static final int screenWidth = DeviceUtils.getScreenSize(AppContainer.peekInstance().context.getApplicationContext()).x;
    public long artifactId;
    public String objectId;
    public String previewUrl;
    public int previewWidth;
    public int previewHeight;

    public static MediaArtifact fromJson(JsonObject jsonObject) {
        boolean hasVideoMeta;
        JsonObject videoMeta;
        MediaArtifact mediaArtifact = null;
        // PascalCase keys are checked first; an object carrying both spellings is read only in
        // that form.
        if (jsonObject.has("ArtifactId")) {
            JsonObject meta = JsonUtils.getObject(jsonObject, "VideoMeta");
            if (meta != null) {
                hasVideoMeta = true;
            } else {
                hasVideoMeta = false;
            }
            // The subclass is chosen before any field is filled, so the assignments below apply to
            // either type.
            if (hasVideoMeta) {
                videoMeta = meta;
                mediaArtifact = new VideoAttachment();
            } else {
                mediaArtifact = new MediaArtifact();
                videoMeta = meta;
            }
            String objectId = JsonUtils.getString(jsonObject, "ObjectId");
            mediaArtifact.objectId = objectId;
            mediaArtifact.artifactId = JsonUtils.getLong(jsonObject, "ArtifactId");
            mediaArtifact.previewUrl = JsonUtils.getString(jsonObject, "PreviewUrl");
            JsonObject previewMeta = JsonUtils.getObject(jsonObject, "PreviewMeta");
            if (previewMeta != null) {
                // A missing Width or Height defaults to 0; without PreviewMeta both also stay 0.
                mediaArtifact.previewWidth = JsonUtils.getInt(previewMeta, "Width", 0);
                mediaArtifact.previewHeight = JsonUtils.getInt(previewMeta, "Height", 0);
            }
        } else {
            // Same parsing as above, for camelCase keys.
            if (jsonObject.has("artifactId")) {
                JsonObject meta = JsonUtils.getObject(jsonObject, "videoMeta");
                if (meta != null) {
                    hasVideoMeta = true;
                } else {
                    hasVideoMeta = false;
                }
                if (hasVideoMeta) {
                    videoMeta = meta;
                    mediaArtifact = new VideoAttachment();
                } else {
                    mediaArtifact = new MediaArtifact();
                    videoMeta = meta;
                }
                mediaArtifact.objectId = JsonUtils.getString(jsonObject, "objectId");
                mediaArtifact.artifactId = JsonUtils.getLong(jsonObject, "artifactId");
                mediaArtifact.previewUrl = JsonUtils.getString(jsonObject, "previewUrl");
                JsonObject previewMeta = JsonUtils.getObject(jsonObject, "previewMeta");
                if (previewMeta != null) {
                    mediaArtifact.previewWidth = JsonUtils.getInt(previewMeta, "width", 0);
                    mediaArtifact.previewHeight = JsonUtils.getInt(previewMeta, "height", 0);
                }
            } else {
                // With neither id key fromJson returns null, and setting hasVideoMeta to false
                // keeps parseVideoMeta from being called on it.
                hasVideoMeta = false;
                videoMeta = null;
            }
        }
        // Runs after the common fields are set, so an override already sees them.
        if (hasVideoMeta) {
            mediaArtifact.parseVideoMeta(videoMeta);
        }
        return mediaArtifact;
    }

    public MediaArtifact() {
    }

    /**
     * Reads the same keys as the single-argument constructor below.
     */
    public MediaArtifact(JsonObject jsonObject, Uri uri) {
        if (jsonObject.has("ArtifactId")) {
            this.artifactId = jsonObject.get("ArtifactId").getAsLong();
            this.objectId = jsonObject.get("FileId").getAsString();
            jsonObject.get("Uri").getAsString();
        } else if (jsonObject.has("artifactId")) {
            this.artifactId = jsonObject.get("artifactId").getAsLong();
            this.objectId = jsonObject.get("fileId").getAsString();
            jsonObject.get("uri").getAsString();
        }
    }

    /**
     * Requires FileId and Uri alongside ArtifactId, or their camelCase forms; a missing one makes
     * get return null and the call throws. With neither id key nothing is set and artifactId stays
     * 0.
     */
    public MediaArtifact(JsonObject jsonObject) {
        if (jsonObject.has("ArtifactId")) {
            this.artifactId = jsonObject.get("ArtifactId").getAsLong();
            this.objectId = jsonObject.get("FileId").getAsString();
            jsonObject.get("Uri").getAsString();
        } else if (jsonObject.has("artifactId")) {
            this.artifactId = jsonObject.get("artifactId").getAsLong();
            this.objectId = jsonObject.get("fileId").getAsString();
            jsonObject.get("uri").getAsString();
        }
    }

    /**
     * Hook for video metadata, called by fromJson; the base class ignores it.
     */
    public void parseVideoMeta(JsonObject jsonObject) {
    }
}
