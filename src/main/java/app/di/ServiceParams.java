package app.di;

import db.JsonConverter;

import app.storage.CookieStore;
import app.storage.DatabaseOpener;

import modules.ContextModule;

import app.di4.AdvertisementFrameworks;
import app.di4.AppModule;
import app.di4.EmptyModule2;

/**
 * Plain holder for modules and helpers; fields stay null until set, and nothing here checks them.
 */
public final class ServiceParams {
    public AppModule appConfig;
    public EmptyModule2 appModule;
    public CookieStore cookieJar;
    public BreakpointResolver breakpointResolver;
    public AdvertisementFrameworks httpClient;
    public ContextModule databaseHelper;
    public DatabaseOpener dbOpener;
    public JsonConverter jsonConverter;
}
