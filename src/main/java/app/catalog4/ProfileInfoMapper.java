/*
 * An RxJava Function with two modes fixed at construction. INFO_PARSER (mode 0) parses the first
 * entry of the response's "Articles" array as an article. FOLLOW_PARSER, like any other mode,
 * reads the "info" object into a ProfileListParser and fills the follow flag and the followers and
 * follows lists.
 */
package app.catalog4;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.article.SizedList;
import app.article.json.ArticleJsonParser;
import app.profile.ProfileListParser;
import io.reactivex.rxjava3.functions.Function;
import json.JsonUtils;

public final class ProfileInfoMapper implements Function {

    public ProfileInfoMapper(int mode_) {
        mode = mode_;
    }
    @Override
    public final Object apply(Object obj) {
        switch (mode) {
            case 0:
                JsonObject article =
                            ((JsonElement) obj).getAsJsonObject().getAsJsonArray("Articles").get(0).getAsJsonObject();

                ArrayList articleRepository;

                articleRepository = (ArrayList)ArticleRepository.articleList;

                return ArticleJsonParser.parseArticle(article);

            default:
                JsonElement userInfo =
                        ((JsonElement) obj).getAsJsonObject().get("info");

                ProfileListParser proileList = new ProfileListParser();
                boolean isFollowing =
                        JsonUtils.getBoolean(userInfo, "IsFollowing");
                proileList.loaded = isFollowing;
                JsonArray followers =
                        JsonUtils.getArray(userInfo, "Followers");
                // A missing "Followers" or "Follows" array leaves that list as the parser created
                // it; each array is handled on its own.
                if (followers != null) {
                    // The parsed profiles are kept on
                    // proileList.
                    ProfileListParser.parseProfiles(followers, proileList.followers);
                }
                JsonArray following =
                        JsonUtils.getArray(userInfo, "Follows");
                if (following != null) {
                    ProfileListParser.parseProfiles(following, proileList.follows);
                }
                return proileList;
        }
    }
    public final int mode;

    public static final ProfileInfoMapper INFO_PARSER = new ProfileInfoMapper(0);

    public static final ProfileInfoMapper FOLLOW_PARSER = new ProfileInfoMapper(1);
}
