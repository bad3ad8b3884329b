package threading;

import android.os.Handler;
import android.os.Looper;

/** The app's one Handler on the main thread, made on first use unless the start sets it. */
public final class MainHandler {
    public static Handler handler;

    private MainHandler() {
    }

    public static synchronized Handler get() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    public static Handler getHandler() {
        return get();
    }
}
