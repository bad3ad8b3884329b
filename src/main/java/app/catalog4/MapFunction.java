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

import issue.layout.ArticleLayout;
import app.article.ArticleComments;
import app.catalog.CatalogDispatcher;
import app.translation.CollectionEditDialog;
import app.library.sync.ForwardingHandler;
import app.network.RetryState;
import kotlin.jvm.functions.Function1;

/**
 * Behaviour depends on type and on whether accept or apply is called. target must have the class
 * the branch expects, or the cast fails.
 */
public final class MapFunction implements iq.e_2, iq.i_2 {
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
          ArticleLayout layout = (ArticleLayout)value;
          // Records the layout under this key in the shared ArticleRepository list.
          ArticleRepository.articleList.add(new ArticleRepository.ArticleKey(key, layout));
          break;
       case 1:
          ForwardingHandler handler = (ForwardingHandler)this.target;
          Objects.requireNonNull(handler);

          // A refresh failure is caught here so it never escapes accept.
          try {
             handler.refresh();
          } catch (Throwable e) {
             rw.a_2.a(e);
          }
          break;
       default:
          CollectionEditDialog dialog = (CollectionEditDialog)this.target;
          Throwable error = (Throwable)value;
          int maxWidth = CollectionEditDialog.MAX_WIDTH;
          // Progress is hidden before the error is shown.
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
          // Combines the requested list with the manager's catalog items through a
          // CatalogDispatcher.
          return fq.v.H(fq.v.r(list), manager.getCatalogItems(list), new CatalogDispatcher(manager));
       case 1:
          Service service = (Service)this.target;
          JsonElement element = (JsonElement)value;
          SparseArray<String> labels = CommentLabels.SPARSE_LABELS;
          ArticleComments comments = new ArticleComments();
          // The element must be a JSON object, or getAsJsonObject throws.
          comments.populateFrom(service, element.getAsJsonObject());
          return comments;
       case 2:
          Function1 function = (Function1)this.target;
          ArticleToolsBlock.ToolsVisibility visibility = ArticleToolsBlock.visibility;
          return (JsonArray)function.invoke(value);
       default:
          RetryState state = (RetryState)this.target;
          Throwable error = (Throwable)value;
          fq.i_2<Long> sequence;
          // attempts is incremented before the comparison, so maxAttempts counts every try.
          // Example: starting at 0 with maxAttempts 3, failures 1 and 2 wait delayMillis and
          // retry, and failure 3 is passed on. The count lives in the shared RetryState.
          if(++state.attempts < state.maxAttempts) {
             long delay = state.delayMillis;
             TimeUnit unit = TimeUnit.MILLISECONDS;
             int bufferSize = fq.i_2.b;
             fq.u_2 scheduler = br.a_2.b;
             Objects.requireNonNull(unit, "unit is null");
             Objects.requireNonNull(scheduler, "scheduler is null");
             // A negative delay is clamped to 0.
             sequence = new oq.h0_2(Math.max(0L, delay), scheduler);
          } else {
             int bufferSize = fq.i_2.b;
             Objects.requireNonNull(error, "throwable is null");
             kq.a_2.l_2 errorSupplier = new kq.a_2.l_2<>(error);
             // Once the limit is reached, the original error is emitted unchanged.
             sequence = new oq.j_2<>(errorSupplier);
          }

          return sequence;
       }
    }
 }
