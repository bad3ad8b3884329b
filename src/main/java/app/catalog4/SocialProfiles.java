/*
 * Static REST helpers for social profiles. getProfile posts to a profile path, parses the reply
 * with ProfileInfoMapper.FOLLOW_PARSER on the computation scheduler, and hands the parsed result
 * to a ConsumerDispatcher on success. getCurrentProfile reads the current profile with the service
 * from ServiceLocator.
 */
package app.catalog4;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.listeners.ConsumerDispatcher;
import app.newspaper.ui.ServiceLocator;
import app.profile.ProfileListParser;

public final class SocialProfiles {
    public static io.reactivex.rxjava3.core.Single<ProfileListParser> getProfile(Service service, String str, String str2) {
        // With "a" and "b" the path is "social/profiles/a/b"; observeOn moves the following map
        // onto a computation thread.
        io.reactivex.rxjava3.core.Single i = new RestRequest(service, "social/profiles/" + str + "/" + str2).post().observeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation());
        ProfileInfoMapper profileInfoMapper = ProfileInfoMapper.FOLLOW_PARSER;
        io.reactivex.rxjava3.core.Single mapped = i.map(profileInfoMapper);
        ConsumerDispatcher dispatcher = new ConsumerDispatcher(str, 7);
        // The dispatcher runs only on success and sees the parsed result before subscribers do.
        return mapped.doOnSuccess(dispatcher);
    }

    public static io.reactivex.rxjava3.core.Single<JsonElement> getCurrentProfile() {
        return new RestRequest(ServiceLocator.getService(),
                "social/profiles/current").get();
    }

}
