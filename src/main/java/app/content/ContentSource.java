package app.content;

import app.branding.DalraVanConfigurationItem;
import app.branding.NotificationTitlesItem;

import org.jetbrains.annotations.NotNull;

/**
 * Suspending calls that deliver their results as a flow.
 */
public interface ContentSource {
    /**
     * The continuation parameter makes this a suspending call whose result is a flow of
     * DalraVanConfigurationItem values.
     */
    Object fetchGroups(@NotNull jr.a_2<? super ou.d_2<fr.i_2<DalraVanConfigurationItem>>> continuation);

    Object fetchItems(@NotNull jr.a_2<? super ou.d_2<fr.i_2<NotificationTitlesItem>>> continuation);
}
