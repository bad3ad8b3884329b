/*
 * A plain holder of eight module and helper references, including a BreakpointResolver, with no
 * behaviour of its own.
 */
package app.di;

import platform.AndroidModule;

import app.storage.StorageModule;
import app.di.ContentModule;

import modules.ContextModule;

import app.di4.AdvertisementFrameworks;
import app.di4.AppModule;
import app.di4.EmptyModule2;

public final class ServiceParams {
    public AppModule appConfig;
    public EmptyModule2 appModule;
    public StorageModule cookieJar;
    public BreakpointResolver breakpointResolver;
    public AdvertisementFrameworks httpClient;
    public ContextModule databaseHelper;
    public AndroidModule dbOpener;
    public ContentModule jsonConverter;
}
