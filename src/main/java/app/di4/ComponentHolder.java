package app.di4;

/**
 * Global static slot; it stays null until some code assigns it.
 */
public final class ComponentHolder {
    public static ArticleViewComponent instance;
}
