/*
 * Dagger factory that builds an AboutInfo from a GeneralInfo and an AppConfiguration, asking each
 * provider on every get call, so each call returns a new AboutInfo.
 */
package app.about;

import config.AppConfiguration;
import config.GeneralInfo;

import dagger.internal.Factory;

public final class GsonProviderFactory implements Factory
{
    /**
     * Supplies the GeneralInfo passed to AboutInfo; it is set from the constructor's
     * variantConfigProvider.
     */
    public final javax.inject.Provider<GeneralInfo> publicationProvider;
    public final javax.inject.Provider<AppConfiguration> settingsProvider;

    public GsonProviderFactory(javax.inject.Provider<GeneralInfo> variantConfigProvider, javax.inject.Provider<AppConfiguration> settingsProvider)
    {
        this.publicationProvider = variantConfigProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object get()
    {
        GeneralInfo variantConfig = publicationProvider.get();
        AppConfiguration settings = settingsProvider.get();
        return new AboutInfo(variantConfig, settings);
    }
}
