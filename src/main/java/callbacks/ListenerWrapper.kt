package callbacks

import com.evsanor.pressreader.android.reading.seltanix.views.NewspaperListView

/** Hands a newspaper list's events to the object that owns the list (its presenter). */
class ListenerWrapper(@JvmField val target: Any) : NewspaperListView.Listener
