/*
 * Two RxJava callbacks share one stateless class: apply turns a vote reply object into an int
 * array, and test keeps only events whose service is enabled.
 */
package app.catalog4;

import android.graphics.drawable.ColorDrawable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import app.events.ServicePairEvent;

/**
 * The class has no fields, so LIKE_VOTES and HATE_VOTES behave the same. Either one can be used as
 * the map function or as the filter.
 */
public final class ArticleVotes implements io.reactivex.rxjava3.functions.Function, io.reactivex.rxjava3.functions.Predicate {
   public static final ArticleVotes LIKE_VOTES = new ArticleVotes();
   public static final ArticleVotes HATE_VOTES = new ArticleVotes();

   @Override
   public Object apply(Object value) {
      JsonObject object = ((JsonElement)value).getAsJsonObject();
      // For a reply whose fields are 1, 12 and 3, the result is {1, 12, 3}, in the order Vote,
      // LikeItVotes, HateItVotes.
      return new int[]{object.get("Vote").getAsInt(), object.get("LikeItVotes").getAsInt(), object.get("HateItVotes").getAsInt()};
   }

   @Override
   public boolean test(Object value) {
      ServicePairEvent event = (ServicePairEvent)value;
      ColorDrawable background = ArticleDetailsView.DEFAULT_BACKGROUND;
      return event.service.isEnabled();
   }
}
