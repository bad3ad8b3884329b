/*
 * Consumer that accepts a JSON result and discards it; ConsumerSwitch uses the shared INSTANCE as
 * a success callback that ignores the value.
 */
package app.comments2;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;

import io.reactivex.rxjava3.functions.Consumer;

public final class EmptyConsumer implements Consumer {
    public static final EmptyConsumer INSTANCE = new EmptyConsumer();

    /**
     * Plain string concatenation, where the fragment contributes its toString() and null gives
     * "null".
     */
    public static String concat(String str, Fragment fragment, String str2) {
        return str + fragment + str2;
    }

    @Override
    public void accept(Object obj) {
        JsonElement jsonElement = (JsonElement) obj;
    }
}
