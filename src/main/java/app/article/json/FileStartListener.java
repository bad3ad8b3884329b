/*
 * Records the element's file attribute as the source path of the article the builder is filling; a
 * missing attribute stores null.
 */
package app.article.json;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

public final class FileStartListener implements StartElementListener {

    public final ArticleBuilder builder;

    public FileStartListener(ArticleBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void start(Attributes attrs) {
        builder.article.sourcePath = attrs.getValue("file");
    }
}
