/*
 * Holds an AppComponent and two storage modules as public mutable fields, null until assigned.
 */
package app.di4;

import app.storage.StorageCacheModule;
import app.storage.StorageModule;

public final class ModuleHolder {
    public AppComponent sdk;

    public StorageModule serviceCacheModule;

    public StorageCacheModule serviceModule;
}
