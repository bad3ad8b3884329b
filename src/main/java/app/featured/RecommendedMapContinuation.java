/*
 * Coroutine step that maps a RecommendedPublicationsDto to the list of ids taken from each item's
 * details, in item order. A DTO whose items are null yields c0_2.b. Unlike its sibling steps, it
 * holds no repository and writes no shared state. create copies the step with the input in data,
 * and invoke runs create and then invokeSuspend.
 */
package app.featured;

import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContentDto;
import com.evsanor.pressreader.android.v3.featured.data.model.RecommendedPublicationsDto;

import gr.c0_2;
import gr.s_2;
import lr.j_2;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

@lr.f_2(c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getRecommendedPublications$3", f = "DefaultFeaturedContentRepository.kt", l = {}, m = "invokeSuspend")
public final class RecommendedMapContinuation extends j_2 implements Function2 {
    // Set by create and cast to RecommendedPublicationsDto when the step runs.
    public Object data;

    @Override
    @NotNull
    public final Continuation<Unit> create(Object value, @NotNull Continuation<?> completion) {
        RecommendedMapContinuation continuation = new RecommendedMapContinuation((Continuation) completion);
        continuation.data = value;
        return (Continuation<Unit>) (Continuation) continuation;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((RecommendedMapContinuation) (Object) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(@NotNull Object result) {
        kr.a_2 suspended = kr.a_2.COROUTINE_SUSPENDED;
        fr.j_2.b(result);
        Iterable items = ((RecommendedPublicationsDto) this.data).getItems();
        Object ids;
        if (items != null) {
            ArrayList list = new ArrayList<>(s_2.l(items));
            ids = list;
            // Each item is cast to FeaturedContentDto.Publication, so an item of any other type
            // throws ClassCastException here.
            for (FeaturedContentDto.Publication publication : (Iterable<FeaturedContentDto.Publication>) items) {
                list.add(publication.getDetails().getId());
            }
        } else {
            ids = null;
        }

        // Example: items whose ids are a and b give [a, b]. Nothing is filtered, so the result has
        // exactly one entry per item, null ids included.
        return ids == null ? c0_2.b : ids;
    }

    public RecommendedMapContinuation(Continuation<? super RecommendedMapContinuation> completion) {
        super(2, (Continuation) completion);
    }
}
