/*
 * At the end of a text element, copies its text into the FallbackServerResolver's value field when
 * the text is non-empty. Null or empty text leaves the earlier value in place.
 */
package app.catalog4;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

public final class TextValueListener implements EndTextElementListener {
    public final FallbackServerResolver resolver;

    public TextValueListener(FallbackServerResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public final void end(String str) {
        FallbackServerResolver resolver = this.resolver;
        if (!TextUtils.isEmpty(str)) {
            resolver.value = str;
        }
    }
}
