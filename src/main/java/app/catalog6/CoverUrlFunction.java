/*
 * Builds a cover image address from a ConfigLoader: its imageServerUrl, then the path, then a PNG
 * encoding and height query, e.g. path "x/cover" and height 200 give
 * "x/cover?encoding=png&height=200" after the server part.
 */
package app.catalog6;

import app.article.ConfigLoader;
import io.reactivex.rxjava3.functions.Function;

public final class CoverUrlFunction implements Function {
    public final String path;
    public final int height;

    @Override
    public final Object apply(final Object o) {
        return ((ConfigLoader)o).imageServerUrl + this.path + "?encoding=png&height=" + this.height;
    }

    public CoverUrlFunction(final String path, final int height) {
        this.path = path;
        this.height = height;
    }
}
