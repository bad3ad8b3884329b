package issue.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import json.JsonUtils;
import logging.Logger;

/**
 * A media region of a page (video, YouTube clip, audio, gallery or web view): where it sits on the
 * page, what it plays and the statistics URLs it reports to.
 */
public class AnalyticsEvent {
    public enum IssueType {
        video, youtube, audio, gallery, webview, unknown;

        public static IssueType parse(String value) {
            for (IssueType type : values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return unknown;
        }
    }

    public enum MediaRefType {
        VideoUrl, YouTubeId, MediaContent
    }

    /** Fills the region being read from a page's "mediaRegion" elements. */
    public static final class ArticleBuilder {
        public final File cacheDir;
        public final List<AnalyticsEvent> regions = new ArrayList<>();
        public AnalyticsEvent event = new AnalyticsEvent();
        public MediaRefType refType;
        public String refId;
        public String id;
        public String version;

        public ArticleBuilder(File cacheDir, Element region) {
            this.cacheDir = cacheDir;
            region.setStartElementListener(attributes -> {
                event = new AnalyticsEvent();
                String page = attributes.getValue("PageNumber");
                if (page != null) {
                    event.pageNumber = Integer.parseInt(page);
                }
            });
            region.getChild("rect").setEndTextElementListener(new ElementTextListener(this, 0));
            region.getChild("mediaRef").setStartElementListener(new MediaRefStartListener(this, cacheDir));
        }

        /** The region is complete: it joins the page's regions. */
        public void finish() {
            regions.add(event);
        }

        /** Parses a media content file already fetched into the cache; a missing file adds nothing. */
        public void download(File dir, String fileName, RootElement root) {
            File file = new File(dir, fileName);
            if (!file.exists()) {
                return;
            }
            try (InputStream in = new FileInputStream(file)) {
                Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    public int pageNumber;
    public PageRect layoutRect;
    public IssueType type = IssueType.unknown;
    public String xmlPrefix;
    public String thumbnail;
    public String videoUrl;
    public String webViewUrl;
    public String mediaUrl;
    public String caption;
    public String label;
    public String directory;
    public String baseUrl = "";
    public String path;
    public String url;
    public String eventType;
    public List<String> urls;
    public List<String> galleryLinks;

    public AnalyticsEvent() {
    }

    /** A region saved by LayoutSaveTask. */
    public AnalyticsEvent(JsonObject json) {
        pageNumber = JsonUtils.getInt(json, "page_number", 0);
        layoutRect = new PageRect(JsonUtils.getString(json, "layout_rect"));
        xmlPrefix = JsonUtils.getString(json, "xml_prefix");
        thumbnail = JsonUtils.getString(json, "thumbnail");
        videoUrl = JsonUtils.getString(json, "video_url");
        webViewUrl = JsonUtils.getString(json, "web_view_url");
        type = IssueType.values()[JsonUtils.getInt(json, "media_type", IssueType.unknown.ordinal())];
        JsonElement gallery = json.get("gallery_links");
        if (gallery != null && gallery.isJsonArray()) {
            galleryLinks = new ArrayList<>();
            for (JsonElement link : (JsonArray) gallery) {
                galleryLinks.add(link.getAsString());
            }
        }
    }

    public boolean isVideo() {
        return type == IssueType.video || type == IssueType.youtube || type == IssueType.audio;
    }

    public void addOptional(JsonObject json, String key, String value) {
        if (value != null) {
            json.addProperty(key, value);
        }
    }

    /** The media URL of a referenced clip becomes what the region plays. */
    public static void record(AnalyticsEvent event) {
        event.videoUrl = event.mediaUrl;
    }

    /** The clip id of a YouTube watch, short or embed URL; null for other URLs. */
    public static String parseYouTubeId(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        if (host.endsWith("youtu.be")) {
            return uri.getLastPathSegment();
        }
        if (host.contains("youtube.com")) {
            String id = uri.getQueryParameter("v");
            if (id == null && uri.getPathSegments().size() > 1 && "embed".equals(uri.getPathSegments().get(0))) {
                id = uri.getPathSegments().get(1);
            }
            return id;
        }
        return null;
    }

    /** Reports a statistics hit to the given URL off the calling thread. */
    public static void send(String url) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                Logger.log(e);
            }
        }).start();
    }

    /** A gallery picture, fetched from its URL (or read from its file); null when it can't be had. */
    public static Bitmap getBitmap(String link) {
        if (link == null) {
            return null;
        }
        try {
            if (!link.startsWith("http")) {
                return BitmapFactory.decodeFile(link);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }
}
