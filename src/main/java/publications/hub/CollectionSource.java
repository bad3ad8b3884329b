/*
 * Interface for a source whose load() returns non-null MutableLiveData carrying NavigationEvent
 * values.
 */
package publications.hub;

import org.jetbrains.annotations.NotNull;

import androidx.lifecycle.MutableLiveData;
import navigation.NavigationEvent;

public interface CollectionSource
{
	@NotNull
	MutableLiveData<NavigationEvent> load();
}
