package app.di4;

/**
 * Global static slot for the core component; it stays null until AppInitializer assigns it.
 */
public final class ComponentHolder {
    public static ArticleViewComponent component;

    public static ArticleViewComponent peekComponent() {
        return component;
    }
}
