package network;

import android.content.Context;

import com.google.gson.Gson;

import config.GeneralInfo;
import javax.inject.Provider;

/**
 * Builds the online services client from the general info, the context and Gson; the kind picks
 * the binding, 0 being the client.
 */
public final class DownloadManager implements dagger.internal.Factory<OnlineServicesClient> {
    public final Provider<GeneralInfo> generalInfo;
    public final Provider<Context> context;
    public final Provider<Gson> gson;
    public final int kind;

    public DownloadManager(Provider generalInfo, Provider context, Provider gson, int kind) {
        this.generalInfo = generalInfo;
        this.context = context;
        this.gson = gson;
        this.kind = kind;
    }

    @Override
    public final OnlineServicesClient get() {
        return new OnlineServicesClient(generalInfo.get(), context.get(), gson.get());
    }
}
