// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, not on Maven
// Central): the interface that hand-written view-binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
