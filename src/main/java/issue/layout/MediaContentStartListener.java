/*
 * Handles the start of a mediaContent element by copying its type, version and id into the builder
 * and deriving the event's directory from them. It then downloads a media-service XML file named
 * the same way and parses it right away, inside this callback. Listeners on the root's children
 * fill in thumbnail, file and address values, and an end listener runs after them. Errors from
 * download, parse or close are logged and not thrown.
 */
package issue.layout;

import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;

import org.xml.sax.Attributes;

import app.auth2.ArticleUrlListener;
import app.auth2.ServiceUrlListener;
import app.auth2.UrlTextListener;
import logging.Logger;

public final class MediaContentStartListener implements StartElementListener {
    public final AnalyticsEvent.ArticleBuilder builder;

    public MediaContentStartListener(AnalyticsEvent.ArticleBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void start(Attributes attributes) {
        AnalyticsEvent.ArticleBuilder builder = this.builder;

        builder.event.type = AnalyticsEvent.IssueType.parse(attributes.getValue("type"));
        builder.version = attributes.getValue("version");
        builder.id = attributes.getValue("id");
        // For example, id "42" and version "3" give the directory "42_3.xml/".
        builder.event.directory = builder.id + "_" + builder.version + ".xml" + "/";

        String fmt = "http://download.media.example/mediaservice/" + builder.id + "_" + builder.version + ".xml";

        try {
            BufferedInputStream bis = new BufferedInputStream(new URL(fmt).openStream());

            RootElement rootElement = new RootElement("root");
            rootElement.getChild("thumbnail").setEndTextElementListener(new ServiceUrlListener(builder, 1));
            rootElement.getChild("files").getChild("file").setEndTextElementListener(new ArticleUrlListener(builder, 1));
            // The full download address is handed over as the prefix for the media file's address.
            rootElement.getChild("file").setEndTextElementListener(new MediaFileUrlListener(builder, fmt));
            rootElement.getChild("url").setEndTextElementListener(new UrlTextListener(builder, 2));
            rootElement.setEndElementListener(new MediaContentEndListener(builder));
            try {
                // Blocks until the whole response has been parsed, so the outer parse that called
                // start waits for this download.
                Xml.parse(bis, Xml.Encoding.UTF_8, rootElement.getContentHandler());
            } catch (Exception ex) {
                Logger.log(ex);
            } finally {
                try {
                    // Closes the stream whether parsing succeeded or failed.
                    bis.close();
                } catch (IOException ex) {
                    Logger.log(ex);
                }
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }
}
