/*
 * Holds a catalog repository, three module instances and an AppComponent as public mutable fields,
 * each null until assigned.
 */
package app.di4;

import app.catalog4.CatalogRepository;

public final class ComponentFields {
    public CatalogRepository serviceModule;
    public DatabaseModule database;
    public DefaultModule settingsModule;
    public EmptyModule emptyModule;
    public AppComponent component;

    public ComponentFields() {
        super();
    }
}
