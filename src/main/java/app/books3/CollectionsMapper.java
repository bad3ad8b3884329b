/*
 * Adapts one target object to two RxJava callbacks: as a BiFunction it treats the target as an
 * ArticleMenuPopup, and as a Predicate it treats it as a Kotlin Function1.
 */
package app.books3;

import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Predicate;

import com.google.gson.JsonElement;

import app.seltanix.article.ArticleMenuPopup;
import kotlin.jvm.functions.Function1;

public final class CollectionsMapper implements Predicate, BiFunction {

    public final Object target;

    public CollectionsMapper(Object obj) {
        this.target = obj;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        ((ArticleMenuPopup) this.target).jsonData = (JsonElement) obj2;
        ArticleMenuPopup articleMenuPopup = (ArticleMenuPopup) this.target;
        articleMenuPopup.setCollections(((JsonElement) obj).getAsJsonObject().get("collections").getAsJsonArray(), (JsonElement) obj2);
        return (JsonElement) obj;
    }

    @Override
    public final boolean test(Object obj) {
        // A null result fails with NullPointerException when it is unboxed.
        return ((Boolean) ((Function1) this.target).invoke(obj)).booleanValue();
    }
}
