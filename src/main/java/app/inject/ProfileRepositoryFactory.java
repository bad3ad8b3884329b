/*
 * Dagger factory that builds a new ProfileRepository on every get call. Each call asks every
 * provider for its value and wraps the request holder's request helper in a fresh
 * ProfileDqDataSource, so whether the cache and mappers are shared between repositories depends on
 * their providers. The constructor takes raw providers, so passing them in another order compiles
 * but fails with a ClassCastException once get uses their values.
 */
package app.inject;

import javax.inject.Provider;

import account2.AccountInfoParser;
import account2.RegistrationConfigParser;
import app.billing3.SubscriptionRequestHolder;
import app.cache.ProfileCacheDataSource;
import app.datasource.ProfileDqDataSource;
import app.mapper.UpdateCcDataMapper;

/** Builds a new ProfileRepository over the request holder's helper, the profile cache and the three mappers. */
public final class ProfileRepositoryFactory implements dagger.internal.Factory<ProfileRepository> {
    public final Provider<SubscriptionRequestHolder> requestHolder;
    public final Provider<ProfileCacheDataSource> cache;
    public final Provider<AccountInfoParser> profileMapper;
    public final Provider<RegistrationConfigParser> sparseArrayMapper;
    public final Provider<UpdateCcDataMapper> ccDataMapper;

    /**
     * Raw providers go unchecked into the typed fields; the order must be holder, cache, profile
     * mapper, sparseArrayMapper, card-data mapper.
     */
    public ProfileRepositoryFactory(Provider requestHolder, Provider cache, Provider profileMapper,
                                    Provider sparseArrayMapper, Provider ccDataMapper) {
        this.requestHolder = requestHolder;
        this.cache = cache;
        this.profileMapper = profileMapper;
        this.sparseArrayMapper = sparseArrayMapper;
        this.ccDataMapper = ccDataMapper;
    }

    /**
     * Static creator with the same arguments and order as the constructor.
     */
    public static ProfileRepositoryFactory create(Provider requestHolder, Provider cache, Provider profileMapper,
                                                  Provider sparseArrayMapper, Provider ccDataMapper) {
        return new ProfileRepositoryFactory(requestHolder, cache, profileMapper, sparseArrayMapper, ccDataMapper);
    }

    @Override
    public final ProfileRepository get() {
        // The helper is read from the holder at each call, so each repository gets the helper the
        // holder has at that moment.
        return new ProfileRepository(new ProfileDqDataSource(requestHolder.get().getRequestHelper()), cache.get(),
                profileMapper.get(), sparseArrayMapper.get(), ccDataMapper.get());
    }
}
