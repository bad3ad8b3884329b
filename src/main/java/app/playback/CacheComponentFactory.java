/*
 * Provides two shared instances, each usable both as an item filter that accepts every article and
 * as a Firebase component factory for the user-agent publisher.
 */
package app.playback;

import app.radio.ui.ItemFilter;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import com.google.firebase.platforminfo.LibraryVersion;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;

import model.Article;

import java.util.Set;

/**
 * accept lets every item through; create builds a DefaultUserAgentPublisher over the container's
 * LibraryVersion set.
 */
public final class CacheComponentFactory implements ItemFilter, ComponentFactory<Object> {
    /**
     * ThumbnailLoader uses primaryInstance as its default item filter.
     */
    public static final CacheComponentFactory primaryInstance= new CacheComponentFactory();
    public static final CacheComponentFactory secondaryInstance= new CacheComponentFactory();

    @Override
    public final boolean accept(Article item) { return true; }
    @Override
    public final Object create(ComponentContainer container) {
        Set<LibraryVersion> versions = container.setOf(LibraryVersion.class);
        // The registrar is held in a static field, so every create call after the first reuses the
        // same one.
        GlobalLibraryVersionRegistrar registry = GlobalLibraryVersionRegistrar.instance;
        // Double-checked lock so that only one registrar is created under concurrent calls.
        if (registry == null) {
            synchronized (GlobalLibraryVersionRegistrar.class) {
                // The field is re-read inside the lock so that a thread which waited sees a
                // registrar another thread already created.
                registry = GlobalLibraryVersionRegistrar.instance;
                if (registry == null) {
                    registry = new GlobalLibraryVersionRegistrar();
                    GlobalLibraryVersionRegistrar.instance = registry;
                }
            }
        }

        return new DefaultUserAgentPublisher(versions, registry);
    }
}
