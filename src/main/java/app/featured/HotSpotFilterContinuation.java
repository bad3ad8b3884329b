/*
 * Coroutine step over a hot-spot publications DTO. It keeps every item that is not a document, and
 * every document with at least one format whose mime type passes the r.i check against
 * application/pdf. It then maps each kept item through toModel, in order, and returns that list,
 * or c0_2.b when the DTO has no items. Before returning, it writes into the repository's
 * allPublications the result of y_2.t over that list and the FeaturedDocument2 class. create
 * copies the step with its input in data, and invoke runs create and then invokeSuspend, so each
 * call works on a fresh instance.
 */
package app.featured;

import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentFormatDto;
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel;
import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContentDto;
import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedHotSpotPublicationsDto;

import gr.c0_2;
import gr.s_2;
import gr.y_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.r;

import lr.j_2;

import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

@lr.f_2(c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getHotSpotFeaturedPublications$5", f = "DefaultFeaturedContentRepository.kt", l = {}, m = "invokeSuspend")
public final class HotSpotFilterContinuation extends j_2 implements Function2 {
    // Input of this run, set by create and read as a FeaturedHotSpotPublicationsDto.
    public Object data;
    public final FeaturedContentRepository repository;

    @Override
    @NotNull
    public final Continuation<Unit> create(Object value, @NotNull Continuation<?> completion) {
        // A new instance per call keeps one run's input from leaking into another run.
        HotSpotFilterContinuation continuation = new HotSpotFilterContinuation(repository, (Continuation) completion);
        continuation.data = value;
        return (Continuation<Unit>) (Continuation) continuation;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((HotSpotFilterContinuation) (Object) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(@NotNull Object result) {
        kr.a_2 suspended = kr.a_2.COROUTINE_SUSPENDED;
        fr.j_2.b(result);
        Iterable items = ((FeaturedHotSpotPublicationsDto) this.data).getItems();
        Iterable publications = null;
        if (items != null) {
            ArrayList filtered = new ArrayList<>();
            for (Object item : items) {
                FeaturedContentDto dto = (FeaturedContentDto) item;
                boolean keep;
                if (dto instanceof FeaturedContentDto.Document) {
                    List<FeaturedDocumentFormatDto> formats = ((FeaturedContentDto.Document) dto).getDocument().getFormats();
                    int pdfCount;
                    // A document whose formats are null or empty gets a count of zero and is
                    // dropped.
                    if (formats != null && !formats.isEmpty()) {
                        Iterator<FeaturedDocumentFormatDto> iterator = formats.iterator();
                        pdfCount = 0;
                        while (iterator.hasNext()) {
                            // The ++pdfCount < 0 test can only be true if the count wraps past
                            // Integer.MAX_VALUE.
                            if (r.i(iterator.next().getMimeType(), "application/pdf", false) && ++pdfCount < 0) {
                                // count overflow
                                gr.r.j();
                                throw null;
                            }
                        }
                    } else {
                        pdfCount = 0;
                    }
                    // Example: two formats, where only one passes the PDF check, give pdfCount 1,
                    // so the document is kept. Formats that all fail give 0, and the document is
                    // dropped.
                    keep = pdfCount > 0;
                } else {
                    // Items that are not documents pass through without any format check.
                    keep = true;
                }

                if (keep) {
                    filtered.add(item);
                }
            }
            ArrayList models = new ArrayList<>(s_2.l(filtered));
            publications = models;
            // Mapping runs after filtering, so toModel is only called on kept items, and their
            // order is preserved.
            for (FeaturedContentDto dto : (ArrayList<FeaturedContentDto>) filtered) {
                models.add(dto.toModel());
            }
        }

        // Null items means the DTO carried no list, and c0_2.b takes its place both for the stored
        // value and for the result.
        if (publications == null) {
            publications = c0_2.b;
        }

        // This runs on every call and replaces any earlier allPublications value.
        repository.allPublications = y_2.t(publications, FeaturedDocumentModel.FeaturedDocument2.class);
        return publications;
    }

    public HotSpotFilterContinuation(FeaturedContentRepository repository, Continuation<? super HotSpotFilterContinuation> completion) {
        super(2, (Continuation) completion);
        this.repository = repository;
    }
}
