/*
 * Coroutine step that receives an i_2 wrapper and stores its payload as the repository's
 * cachedPublications. It stores c0_2.b instead when the payload is an i_2.b_2 instance or null.
 * invoke rewraps field b of the incoming i_2 in a new i_2 and passes it through create into data.
 * It then runs invokeSuspend, which always returns Unit.
 */
package app.featured;

import fr.i_2;
import gr.c0_2;
import lr.j_2;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

@lr.f_2(c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getRecommendedPublications$4", f = "DefaultFeaturedContentRepository.kt", l = {}, m = "invokeSuspend")
public final class RecommendedAssignContinuation extends j_2 implements Function2 {
    public Object data;
    public final FeaturedContentRepository repository;

    @Override
    @NotNull
    public final Continuation<Unit> create(Object value, @NotNull Continuation<?> completion) {
        RecommendedAssignContinuation continuation = new RecommendedAssignContinuation(repository, (Continuation) completion);
        continuation.data = value;
        return (Continuation<Unit>) (Continuation) continuation;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The first argument must be an i_2, and any other type fails this cast.
        Object value = ((i_2) p1).b;
        return ((RecommendedAssignContinuation) (Object) this.create(new i_2(value), (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(@NotNull Object result) {
        kr.a_2 suspended = kr.a_2.COROUTINE_SUSPENDED;
        fr.j_2.b(result);
        Object value = ((i_2) this.data).b;
        // An i_2.b_2 payload is handled like null, so both cases end with c0_2.b stored.
        List publications = (List) (value instanceof i_2.b_2 ? null : value);
        // Every run overwrites the earlier cached value.
        this.repository.cachedPublications = publications == null ? c0_2.b : publications;
        return Unit.INSTANCE;
    }

    public RecommendedAssignContinuation(FeaturedContentRepository repository, Continuation<? super RecommendedAssignContinuation> completion) {
        super(2, (Continuation) completion);
        this.repository = repository;
    }
}
