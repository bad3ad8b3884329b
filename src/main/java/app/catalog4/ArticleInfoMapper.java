/*
 * An RxJava Function whose behaviour is fixed by the mode given at construction. Mode 0 turns a
 * JSON element into a parsed article. Any other mode builds a UserProfile from the "SocialInfo"
 * member and sets its follow flag. The shared ARTICLE_PARSER and SOCIAL_PARSER instances cover the
 * two modes.
 */
package app.catalog4;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.article.json.ArticleJsonParser;
import io.reactivex.rxjava3.functions.Function;
import json.JsonUtils;
import app.profile.UserProfile;

public final class ArticleInfoMapper implements Function {

    public ArticleInfoMapper(int mode_) {
        mode = mode_;
    }
    @Override
    public final Object apply(Object obj) {
        // Only mode 0 takes the article branch; SOCIAL_PARSER (1) and any other value take the
        // profile branch.
        switch (mode) {
            case 0:
                JsonObject article =
                        ((JsonElement) obj).getAsJsonObject();

                ArrayList articleRepository;

                articleRepository = (ArrayList)ArticleRepository.articleList;

                return ArticleJsonParser.parseArticle(article);
            default:
                // getAsJsonObject throws IllegalStateException when obj is not a JSON object.
                JsonElement userInfo =
                        ((JsonElement) obj).getAsJsonObject().get("SocialInfo");
                UserProfile userProfile = new UserProfile(userInfo);
                // The follow flag is read from the whole response through the dotted path
                // "UserFollowers.IsFollowing", not from the SocialInfo part.
                boolean following =
                        JsonUtils.getBoolean((JsonElement) obj, "UserFollowers.IsFollowing");
                userProfile.followedByCurrentUser = following;
                return userProfile;
        }
    }
    public final int mode;

    public static final ArticleInfoMapper ARTICLE_PARSER = new ArticleInfoMapper(0);

    public static final ArticleInfoMapper SOCIAL_PARSER = new ArticleInfoMapper(1);
}
