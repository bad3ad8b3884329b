package app.about;

import config.AppConfiguration;
import config.GeneralInfo;

import sp.Factory;

/**
 * Builds AboutInfo from the current general info and app configuration on each get call.
 */
public final class GsonProviderFactory implements Factory
{
    public final er.Provider<GeneralInfo> publicationProvider;
    public final er.Provider<AppConfiguration> settingsProvider;

    public GsonProviderFactory(er.Provider<GeneralInfo> variantConfigProvider, er.Provider<AppConfiguration> settingsProvider)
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
