/*
 * Builds ArticleImage objects either from SAX callbacks on an image element or from a JSON object.
 * For XML, the start callback creates the current image, the child rect and caption texts fill it,
 * and the end callback appends it to sections.
 */
package issue.layout;

import android.sax.Element;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import json.JsonUtils;

/** An image of an article, read from the issue layout XML or from an article's JSON. */
public class ArticleImage extends ArticleLayout {

    /**
     * Collects the image elements of the article being parsed; ArticleEndListener hands the list to
     * the article and clears it.
     */
    public static final class ArticleImageFactory {
        /**
         * Set by the caller before the image starts, since each new image copies it at that
         * moment.
         */
        public Article article;
        /**
         * Null until the first image ends; created then.
         */
        public List<ArticleLayout> sections;
        private ArticleImage current;

        public ArticleImageFactory(Element image) {
            image.setStartElementListener(attributes -> {
                current = new ArticleImage();
                current.id = attributes.getValue("ID");
                current.previewUrl = attributes.getValue("Url");
                current.article = article;
            });
            image.getChild("rect").setEndTextElementListener(content -> current.rect = PageRect.parse(content));
            image.getChild("caption").setEndTextElementListener(content -> current.caption = new TextBlock(content));
            image.setEndElementListener(() -> {
                if (sections == null) {
                    sections = new ArrayList<>();
                }
                sections.add(current);
            });
        }

        public static ArticleLayout create(JsonObject json) {
            ArticleImage image = new ArticleImage();
            image.id = JsonUtils.getString(json, null, "Id", "id");
            image.previewUrl = JsonUtils.getString(json, null, "Url", "url");
            // The rect is anchored at 0,0 with the JSON width and height, 0 when absent; "Width"
            // is used when present, else "width".
            image.rect = new PageRect(0, 0, JsonUtils.getInt(json, json.has("Width") ? "Width" : "width", 0), JsonUtils.getInt(json, json.has("Height") ? "Height" : "height", 0));
            String caption = JsonUtils.getString(json, null, "Caption", "caption");
            // Caption and author become TextBlocks only when found, else they stay null.
            if (caption != null) {
                image.caption = new TextBlock(caption);
            }
            String author = JsonUtils.getString(json, null, "Author", "byline");
            if (author != null) {
                image.author = new TextBlock(author);
            }
            return image;
        }
    }
}
