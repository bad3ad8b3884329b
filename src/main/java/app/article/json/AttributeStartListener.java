/*
 * Start listener whose behaviour depends on kind. Kind 0 gives the builder's current article a
 * link to the article named by the AID attribute, and any other kind copies every attribute of the
 * element into a string map.
 */
package app.article.json;

import android.sax.StartElementListener;

import issue.layout.ArticleLink;

import java.util.HashMap;
import java.util.UUID;

import org.xml.sax.Attributes;

public final class AttributeStartListener implements StartElementListener
    {

    public final int kind;
    public final Object target;

    public AttributeStartListener(Object target, int kind)
        {
        this.kind = kind;
        this.target = target;
        }

    @Override
    public void start(Attributes attrs)
        {
        switch (kind) {
            case 0: {
                ArticleBuilder builder = (ArticleBuilder) target;
                // UUID.fromString throws on a missing or malformed AID, and nothing here catches
                // it.
                builder.article.prevArticle = new ArticleLink(builder.article, UUID.fromString(attrs.getValue("AID")));
                break;
            }
            default: {
                HashMap<String, String> fields = (HashMap<String, String>) target;
                for (int i = 0; i < attrs.getLength(); ++i)
                    fields.put(attrs.getLocalName(i), attrs.getValue(i));
            }
        }
        }
    }
