package app.di4;

/**
 * The screens' view model component (AppComponentImpl): it hands out view models through its
 * viewModelFactory.
 */
public interface BrowseTree {
}
