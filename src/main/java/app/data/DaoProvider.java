/*
 * Serves two different object factories behind one Provider type, chosen by the kind code passed
 * to the constructor.
 */
package app.data;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.account.DatabaseHelper;
import app.comments2.ArticleCommentsLoader;
import javax.inject.Provider;

public final class DaoProvider implements Provider<Object> {

    public final int kind;
    public final Provider<?> prov;

    public DaoProvider(Provider<?> prov, int kind) {
        this.kind = kind;
        this.prov = prov;
    }

    @Override
    public Object get() {
        // Kind 0 expects prov to yield a DatabaseHelper and builds a NewspaperGroupDao. Every
        // other value expects a ServiceManager. A provider of the wrong type fails here with a
        // ClassCastException.
        switch (kind) {
            case 0:
                return new NewspaperGroupDao((DatabaseHelper) prov.get());

            default:
                return new ArticleCommentsLoader((ServiceManager) prov.get());
        }
    }
}
