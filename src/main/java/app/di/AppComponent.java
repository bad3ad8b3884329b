package app.di;

import app.library2.MyLibraryViewModel;

/**
 * The app-level component over the core one (app.di4.AppComponent): the screens' view models.
 */
public interface AppComponent {
    MyLibraryViewModel createInfo();
}
