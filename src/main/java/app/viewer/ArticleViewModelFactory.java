package app.viewer;

import dagger.internal.Provider;

/**
 * Builds a new ArticleViewModel on each call.
 */
public final class ArticleViewModelFactory implements Provider<ArticleViewModel> {
    @Override
    public ArticleViewModel get() {
        return new ArticleViewModel();
    }

    /** The shared factory instance. */
    public static final class Holder {
        public static final ArticleViewModelFactory instance = new ArticleViewModelFactory();
    }
}
