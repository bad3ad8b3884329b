/*
 * When the page XML element ends, it moves the parsed page list onto the layout. It then either
 * saves the parser's pending regions to a file or loads saved regions from that file onto the
 * pages. On save, each region becomes a Gson object, and that object's string goes into an
 * org.json array, which is written out. On load, the same array of strings is read, each string is
 * parsed back into a region, and the region is attached to its page. The load step needs
 * layout.pages to be set first, which the first step does.
 */
package issue.layout;

import android.sax.EndElementListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;

import app.di4.AppContainer;
import app.issue.pages.IssuePageParser;
import files.FileUtils;
import logging.Logger;

public final class LayoutSaveTask implements EndElementListener
{
    public final IssueLayout layout;
    public final IssuePageParser data;
    public final boolean load;
    public final File file;

    public LayoutSaveTask(IssueLayout layout, IssuePageParser data, boolean load, File file)
    {
        this.layout = layout;
        this.data = data;
        this.load = load;
        this.file = file;
    }

    @Override
    public void end()
    {
        // The layout takes over the parsed list, and the parser's reference is cleared so the list
        // has a single holder.
        layout.pages = data.pageList;
        data.pageList = null;
        if (!load)
        {
            // With no pending regions nothing is written, so any earlier file stays as it was.
            if (data.pendingRegions != null && data.pendingRegions.size() > 0)
            {
                JSONArray savedRegions = new JSONArray();
                LinkedList<AnalyticsEvent> pendingRegions = (LinkedList) data.pendingRegions;
                for (AnalyticsEvent region : pendingRegions)
                {
                    JsonObject value = new JsonObject();

                    value.addProperty("page_number", region.pageNumber);
                    PageRect rect = region.layoutRect;
                    // The rectangle is stored as "left top width height" separated by spaces,
                    // which PageRect(String) splits back apart; for example 10, 20, 300, 200 is
                    // saved as "10 20 300 200".
                    value.addProperty("layout_rect", rect.left + " " + rect.top + " " + rect.width + " " + rect.height);
                    region.addOptional(value, "xml_prefix", region.xmlPrefix);
                    region.addOptional(value, "thumbnail", region.thumbnail);
                    region.addOptional(value, "video_url", region.videoUrl);
                    region.addOptional(value, "web_view_url", region.webViewUrl);
                    // The media type is saved as its enum ordinal, so reordering the IssueType
                    // constants changes how old files read back.
                    value.addProperty("media_type", region.type.ordinal());

                    if (region.galleryLinks != null)
                    {
                        JsonArray gallery = new JsonArray();

                        for (String link : region.galleryLinks)
                        {
                            gallery.add(link);
                        }

                        value.add("gallery_links", gallery);
                    }
                    // Each region is stored as a JSON string element rather than a nested object,
                    // which is why loading calls getAsString and then parses again.
                    savedRegions.put(value.toString());
                }

                writeText(savedRegions.toString(), file);
            }
        }
        else
        {
            try
            {
                JsonParser parser = new JsonParser();
                // This local data shadows the parser field of the same name.
                String data = FileUtils.readStream(new FileInputStream(file)).toString();
                JsonArray regions = parser.parse(data).getAsJsonArray();
                for (JsonElement token : regions)
                {
                    String json = token.getAsString();
                    JsonObject region = parser.parse(json).getAsJsonObject();
                    AnalyticsEvent record = new AnalyticsEvent(region);
                    // Page numbers start at 1, so page 1 maps to index 0. A number out of range
                    // throws, and the catch below then stops the remaining regions.
                    Page page = layout.pages.get(record.pageNumber - 1);
                    if (page.elements == null)
                    {
                        page.elements = new ArrayList<>();
                    }
                    // Video records are swapped for an element built by the app configuration.
                    // Every other record is attached as it is.
                    if (record.isVideo())
                    {
                        page.elements.add(AppContainer.peekInstance().configuration.createVideoElement(record));
                    }
                    else
                    {
                        page.elements.add(record);
                    }
                }
            }
            catch (Exception e)
            {
                // A missing file or bad JSON is only logged; regions added before the failure stay
                // on their pages.
                Logger.logException(e);
            }
        }
    }

    /** Writes the saved regions; a failed write is logged, leaving the old file. */
    private static void writeText(String text, File file)
    {
        try
        {
            FileUtils.writeText(text, file);
        }
        catch (java.io.IOException e)
        {
            Logger.logException(e);
        }
    }
}
