/*
 * A block of page text with its child blocks, page areas and formatting markups. It is filled
 * either through TextBuilder's SAX listeners or from a JSON tree. The JSON constructor reads the
 * text and role, sets kind from the role, and then keeps markups, letting quote or HTML markups
 * override kind. isBlank and findHtml answer questions about the finished block.
 */
package issue.layout;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import analytics3.ElementListener;
import app.auth2.CatalogDateListener;
import json.JsonUtils;

public final class TextBlock
{
    /**
     * Registers listeners on the given element so that its "text" and "rect" children feed the
     * paragraph held here.
     */
    public static final class TextBuilder
    {
        public TextBlock paragraph;

        public TextBuilder(android.sax.Element text)
        {
            // the listeners fill in the paragraph through this builder
            text.setStartElementListener(new TextBlockStartListener(this));

            text.getChild("text").setEndTextElementListener(new ElementListener(this, 1));

            text.getChild("rect").setEndTextElementListener(new CatalogDateListener(this, 2));
        }

        /**
         * Returns null both before any paragraph is started and when the paragraph has no text and
         * no children.
         */
        public TextBlock currentIfNotBlank()
        {
            return paragraph == null || paragraph.isBlank() ? null : paragraph;
        }
    }

    public enum Formatting
    {
        UNDEFINED(0),
        BOLD(1),
        ITALIC(2),
        LINK(3),
        QUOTE(4),
        UPPERCASE(5),
        LOWERCASE(6),
        HTML(7);

        public final int value;

        private Formatting(int value)
        {
            this.value = value;
        }

        /**
         * Scans all constants for a matching number; unknown numbers such as 9 give UNDEFINED.
         */
        public static Formatting valueOf(int value)
        {
            for (Formatting val : values())
            {
                if (val.value == value)
                {
                    return val;
                }
            }

            return UNDEFINED;
        }
    }

    public static final class Markup
    {
        public final Formatting formatting;
        public final String href;
        public final String html;
        public final int start;
        public final int end;

        /**
         * A missing start or end gives 0, and a missing formatting gives UNDEFINED.
         */
        public Markup(JsonElement markup)
        {
            start = JsonUtils.optInt(markup, "start", 0);
            end = JsonUtils.optInt(markup, "end", 0);
            formatting = Formatting.valueOf(JsonUtils.optInt(markup, "formatting", 0));

            JsonObject att = JsonUtils.optObject(markup, "attributes");
            // Without an attributes object, href and html stay null.
            if (att != null)
            {
                href = JsonUtils.optString(att, "href");
                html = JsonUtils.optString(att, "html");
                JsonUtils.optValue(att, "width");
                JsonUtils.optValue(att, "height");
            }
            else
            {
                href = null;
                html = null;
            }
        }
    }

    public final ArrayList<TextBlock> children = new ArrayList<>();
    /** The areas of the page the block covers. */
    public final ArrayList<PageRect> rects = new ArrayList<>();
    public String text;
    public ArrayList<Markup> markups = new ArrayList<>();
    /**
     * Kind is 0 by default, 1 for an annotation role or a quote markup, 2 for a title or paratitle
     * role, and 3 for an HTML markup.
     */
    public int kind = 0;

    public TextBlock()
    {

    }

    public TextBlock(String text)
    {
        this.text = text;
    }

    public TextBlock(JsonElement tree)
    {
        // A bare JSON value only sets the text, with kind 0 and no markups.
        if (tree.isJsonPrimitive())
        {
            text = tree.getAsString();
        }
        else if (tree.isJsonObject())
        {
            JsonObject obj = tree.getAsJsonObject();

            text = JsonUtils.firstString(obj, "", "Text", "text");
            String role = JsonUtils.firstString(obj, null, "Role", "type");
            // Markups are read only inside this branch, so an object with no role keeps no markups
            // even if it lists some.
            if (role != null)
            {
                switch (role)
                {
                    case "annotation":
                        kind = 1;
                        break;
                    case "title":
                    case "paratitle":
                        kind = 2;
                        break;
                }

                JsonArray markups = null;
                // The lowercase key is tried first, and the first array found wins.
                String[] nodes = new String[] {"markups", "Markups"};
                for (int i = 0; i < nodes.length; i++)
                {
                    markups = JsonUtils.optArray(obj, nodes[i]);
                    if (markups != null)
                    {
                        break;
                    }
                }

                if (markups != null)
                {
                    for (JsonElement markupToken : markups)
                    {
                        if (markupToken.isJsonObject())
                        {
                            Markup markup = new Markup(markupToken);
                            // text formatting markups are kept only when they cover a non-empty range
                            boolean textFormatting = markup.formatting == Formatting.BOLD || markup.formatting == Formatting.ITALIC || markup.formatting == Formatting.LINK || markup.formatting == Formatting.UPPERCASE || markup.formatting == Formatting.LOWERCASE;
                            // For example, a BOLD markup with start 5 and end 5 is dropped, while
                            // QUOTE, HTML and UNDEFINED markups are kept whatever their range.
                            boolean accept = !textFormatting || markup.end > markup.start;
                            if (accept)
                            {
                                this.markups.add(markup);
                                // Markup kinds override the role kind, and later markups override
                                // earlier ones; a title with a quote markup ends with kind 1.
                                if (markup.formatting == Formatting.QUOTE)
                                {
                                    this.kind = 1;
                                }
                                else if (markup.formatting == Formatting.HTML)
                                {
                                    this.kind = 3;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean isBlank()
    {
        // Only text and children count; rects and markups do not.
        return TextUtils.isEmpty(text) && children.size() == 0;
    }

    /**
     * Returns the html attribute of the first HTML markup, or null when there is no such markup or
     * it has no attribute.
     */
    public String findHtml()
    {
        Markup html = null;

        for (Markup markup : markups)
        {
            if (markup.formatting == Formatting.HTML)
            {
                html = markup;
                break;
            }
        }

        return html != null ? html.html : null;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
