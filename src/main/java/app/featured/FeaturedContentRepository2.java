package app.featured;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel;

import app.account.Resource;
import fr.i_2;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * Source of featured publications, both as a resource and as filtered lists.
 */
public interface FeaturedContentRepository2 {
    @NotNull
    Resource<List<FeaturedDocumentModel>> getFlow();

    Object getCurrent();

    /**
     * The completion receives a flow of results wrapped as success or failure.
     */
    Object loadWithCallback(@NotNull Function0<Unit> callback, @NotNull jr.a_2<? super ou.d_2<i_2<Unit>>> completion);

    Object getItemAt(int index);

    @NotNull
    List<FeaturedDocumentModel.FeaturedDocument2> getFilteredPublications(@NotNull NewspaperFilter filter);

    @NotNull
    List<FeaturedDocumentModel.FeaturedDocument2> getItems();

    FeaturedDocumentModel.FeaturedDocument2 getPublicationAt(int index);

    void refresh();
}
