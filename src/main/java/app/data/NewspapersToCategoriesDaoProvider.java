/*
 * Provider that returns a new, field-less NewspapersToCategoriesDao on every get(). Holder creates
 * the single shared provider lazily, the first time that nested class is loaded.
 */
package app.data;

import javax.inject.Provider;

public final class NewspapersToCategoriesDaoProvider implements Provider<NewspapersToCategoriesDao> {

    public static final class Holder {

        public static final NewspapersToCategoriesDaoProvider INSTANCE = new NewspapersToCategoriesDaoProvider();
    }

    @Override
    public NewspapersToCategoriesDao get() {
        return new NewspapersToCategoriesDao();
    }
}
