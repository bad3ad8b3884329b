package app.radio.ui;

import app.media.MediaSource;

import com.evsanor.pressreader.android.core.ServiceManager;

import me.MeRepository;

/**
 * Builds a new RadioViewModel on each get().
 */
public final class ToolbarPresenterFactory implements sp.d_2 {
    public final er.a_2<ServiceManager> coreProvider;
    public final er.a_2<MeRepository> meProvider;
    public final er.a_2<MediaSource> viewProvider;

    @Override
    public final Object get() {
        // Argument order is media source, service manager, then me repository, matching the
        // constructor.
        return new RadioViewModel(this.viewProvider.get(), this.coreProvider.get(), this.meProvider.get());
    }

    public ToolbarPresenterFactory(er.a_2<MediaSource> provider, er.a_2<ServiceManager> provider2, er.a_2<MeRepository> provider3) {
        this.viewProvider = provider;
        this.coreProvider = provider2;
        this.meProvider = provider3;
    }
}
