/*
 * Holds values of the same four types that AppComponent2's constructor takes.
 */
package app.di;

import app.di4.AppComponent;
import app.di4.EmptyModule2;

public final class ComponentParams {
    public EmptyModule2 appModule;
    public MainModule configSupplier;
    public ContentModule valueSupplier;
    public AppComponent parentComponent;
}
