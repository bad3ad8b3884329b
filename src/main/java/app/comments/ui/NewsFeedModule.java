package app.comments.ui;

import javax.inject.Provider;

import com.evsanor.pressreader.android.core.ServiceManager;

/** Builds a new CommentsViewModel over the service manager on each get. */
public final class NewsFeedModule implements dagger.internal.Factory<CommentsViewModel> {
    public final Provider<ServiceManager> serviceManager;

    public NewsFeedModule(Provider serviceManager) {
        this.serviceManager = serviceManager;
    }

    @Override
    public final CommentsViewModel get() {
        return new CommentsViewModel(serviceManager.get());
    }
}
