/*
 * Serves as an RxJava Consumer or Function, with the type code picking the behaviour and fixing
 * what the untyped target must be. As a Consumer, code 0 reads an auth-key JSON reply into an
 * AccountAction callback, and any other code either refreshes an AuthorizationPresenter or starts
 * a background query for it. As a Function, code 0 delegates to a Kotlin function that returns a
 * List, and any other code stores the list in a SearchFilterCallback's shared holder. A target of
 * the wrong type throws ClassCastException on first use.
 */
package app.books4;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.account.ArticlesResponseHandler;
import app.account.MultiTaskHandler;
import app.auth.AccountAction;
import app.auth2.AuthorizationPresenter;
import app.auth2.ServiceQueryTask;
import app.catalog4.RequestResult;
import app.search2.SearchFilterCallback;
import app.search2.ValueHolder;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import observers.CallbackObserver;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class InterestsResultObserver implements Consumer, Function {
    public final int type;
    public final Object target;

    public InterestsResultObserver(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public void accept(Object obj) {
        switch (this.type) {
            case 0:
                {
                    AccountAction.Callback callback = (AccountAction.Callback) this.target;
                    JsonElement element = (JsonElement) obj;
                    // Either spelling of the flag counts; a missing key or a false value leaves
                    // isUserNew false.
                    boolean isUserNew = false;
                    if (element != null) {
                        JsonObject json = element.getAsJsonObject();
                        JsonElement authKey = json.get("authKey");
                        if (json.has("isUserNew") && json.get("isUserNew").getAsBoolean()
                                || json.has("IsUserNew") && json.get("IsUserNew").getAsBoolean()) {
                            isUserNew = true;
                        }
                        // A JSON null or absent authKey falls through to onFailure, so for example
                        // {"authKey":null,"isUserNew":true} ends in onFailure(null).
                        if (authKey != null && !authKey.isJsonNull()) {
                            callback.onSuccess(authKey.getAsString(), isUserNew);
                            return;
                        }
                    }
                    // A null element lands here too, without any JSON being read.
                    callback.onFailure(null);
                    return;
                }
            default:
                {
                    AuthorizationPresenter presenter = (AuthorizationPresenter) this.target;
                    RequestResult result = (RequestResult) obj;
                    // A cached result needs no query: progress is cleared and the view refreshed
                    // at once.
                    if (result.isCached) {
                        presenter.setInProgress(false);
                        presenter.refresh();
                    } else {
                        ServiceQueryTask task = new ServiceQueryTask(presenter, result);
                        // The query runs on the IO scheduler and its outcome is delivered on the
                        // Android main thread, where the two handlers built with code 0 take
                        // success and error.
                        Single single = Single.fromCallable(task).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                        ArticlesResponseHandler onSuccess = new ArticlesResponseHandler(presenter, 0);
                        MultiTaskHandler onError = new MultiTaskHandler(presenter, 0);
                        CallbackObserver observer = new CallbackObserver<>(onSuccess, onError);
                        single.subscribe(observer);
                        // Storing the observer lets the presenter dispose of the pending query
                        // later.
                        presenter.setDisposable(observer);
                    }
                    return;
                }
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.type) {
            case 0:
                return (List) ((Function1) this.target).invoke(obj);
            default:
                {
                    SearchFilterCallback callback = (SearchFilterCallback) this.target;
                    List list = (List) obj;
                    // The list goes into the holder's current Results and the same holder object
                    // is returned, so anyone else holding it sees the new items.
                    ValueHolder<SearchFilterCallback.Results> holder = callback.this$0.holder;
                    holder.value.items = list;
                    return holder;
                }
        }
    }
}
