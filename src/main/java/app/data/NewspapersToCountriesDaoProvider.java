/*
 * Provider that returns a new, field-less NewspapersToCountriesDao on every get(). Holder creates
 * the single shared provider lazily, the first time that nested class is loaded.
 */
package app.data;

import javax.inject.Provider;

public final class NewspapersToCountriesDaoProvider implements Provider<NewspapersToCountriesDao> {

    public static final class Holder {

        public static final NewspapersToCountriesDaoProvider INSTANCE = new NewspapersToCountriesDaoProvider();
    }

    @Override
    public NewspapersToCountriesDao get() {
        return new NewspapersToCountriesDao();
    }
}
