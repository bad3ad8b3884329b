package app.playback;

import app.radio.ui.ItemFilter;

import components.ComponentContainer;
import components.ComponentFactory;
import components.RestrictedContainer;

import platform.LibraryVersion;
import platform.VersionPublisher;
import platform.VersionRegistry;

import reader.ArticleItem;

import java.util.Set;

/**
 * accept lets every item through; create builds a VersionPublisher over the container's
 * LibraryVersion set.
 */
public final class CacheComponentFactory implements ItemFilter, ComponentFactory {
    public static final CacheComponentFactory primaryInstance= new CacheComponentFactory();
    public static final CacheComponentFactory secondaryInstance= new CacheComponentFactory();

    @Override
    public final boolean accept(ArticleItem item) { return true; }
    @Override
    public final Object create(ComponentContainer container) {
        Set<LibraryVersion> versions = ((RestrictedContainer) container).setOf(LibraryVersion.class);
        VersionRegistry registry = VersionRegistry.instance;
        // Double-checked lock so that only one VersionRegistry is created under concurrent calls.
        if (registry == null) {
            synchronized (VersionRegistry.class) {
                registry = VersionRegistry.instance;
                if (registry == null) {
                    registry = new VersionRegistry();
                    VersionRegistry.instance = registry;
                }
            }
        }

        return new VersionPublisher(versions, registry);
    }
}
