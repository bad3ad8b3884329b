/*
 * One class serves as several RxJava callbacks, chosen by type, and target holds the object each
 * branch needs. The same type number casts target to a different class in accept and in apply, so
 * the target must suit the method the instance is used as. accept records an article key,
 * refreshes a ForwardingHandler or shows an error on a dialog. apply loads catalog items, builds
 * ArticleComments, calls a function for a JsonArray or schedules a retry.
 */
package app.catalog4;

import android.util.SparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import issue.layout.Article;
import app.article.ArticleComments;
import app.catalog.CatalogDispatcher;
import app.translation.CollectionEditDialog;
import app.library.sync.ForwardingHandler;
import app.network.RetryState;
import kotlin.jvm.functions.Function1;

public final class MapFunction implements io.reactivex.rxjava3.functions.Consumer, io.reactivex.rxjava3.functions.Function {
    public final int type;
    public final Object target;

    public MapFunction(Object target, int type) {
       this.type = type;
       this.target = target;
    }

    @Override
    public void accept(Object value) {
       switch(this.type) {
       case 0:
          String key = (String)this.target;
          Article layout = (Article)value;
          // articleList is a static list in ArticleRepository, so every holder of that list sees
          // each article added here.
          ArticleRepository.articleList.add(new ArticleRepository.ArticleKey(key, layout));
          break;
       case 1:
          ForwardingHandler handler = (ForwardingHandler)this.target;
          Objects.requireNonNull(handler);

          // A failing refresh is logged and swallowed, so the error does not leave this consumer.
          try {
             handler.refresh();
          } catch (Throwable e) {
             timber.log.Timber.e(e);
          }
          break;
       default:
          CollectionEditDialog dialog = (CollectionEditDialog)this.target;
          Throwable error = (Throwable)value;
          int maxWidth = CollectionEditDialog.MAX_WIDTH;
          dialog.dismissProgress();
          dialog.showError(error);
       }
    }

    @Override
    public Object apply(Object value) {
       switch(this.type) {
       case 0:
          CatalogManager manager = (CatalogManager)this.target;
          List list = (List)value;
          Objects.requireNonNull(manager);
          // Emits once both the original list and its catalog items have arrived, and
          // CatalogDispatcher combines the two.
          return io.reactivex.rxjava3.core.Single.zip(io.reactivex.rxjava3.core.Single.just(list), manager.getCatalogItems(list), new CatalogDispatcher(manager));
       case 1:
          Service service = (Service)this.target;
          JsonElement element = (JsonElement)value;
          SparseArray<String> labels = Constants.strings;
          ArticleComments comments = new ArticleComments();
          comments.populateFrom(service, element.getAsJsonObject());
          return comments;
       case 2:
          Function1 function = (Function1)this.target;
          ArticleToolsBlock.Companion visibility = ArticleToolsBlock.Companion;
          return (JsonArray)function.invoke(value);
       default:
          RetryState state = (RetryState)this.target;
          Throwable error = (Throwable)value;
          io.reactivex.rxjava3.core.Flowable<Long> sequence;
          // attempts is increased in the RetryState itself before the comparison, so the count
          // carries over from one error to the next while the same state is held. With maxAttempts
          // 3, the first two errors each give a timer of delayMillis and the third error is passed
          // on, which allows two retries.
          if(++state.attempts < state.maxAttempts) {
             long delay = state.delayMillis;
             TimeUnit unit = TimeUnit.MILLISECONDS;
             int bufferSize = io.reactivex.rxjava3.core.Flowable.bufferSize();
             io.reactivex.rxjava3.core.Scheduler scheduler = io.reactivex.rxjava3.schedulers.Schedulers.computation();
             Objects.requireNonNull(unit, "unit is null");
             Objects.requireNonNull(scheduler, "scheduler is null");
             // A negative delay is raised to zero, and the timer runs on the computation
             // scheduler.
             sequence = io.reactivex.rxjava3.core.Flowable.timer(Math.max(0L, delay), unit, scheduler);
          } else {
             int bufferSize = io.reactivex.rxjava3.core.Flowable.bufferSize();
             Objects.requireNonNull(error, "throwable is null");
             sequence = io.reactivex.rxjava3.core.Flowable.error(error);
          }

          return sequence;
       }
    }
 }
