package app.mirovik;

import android.content.DialogInterface;

/**
 * Button handler that runs whatever callback the manager has pending.
 */
public final class BackClickListener implements DialogInterface.OnClickListener {

    public final MirovikManager manager;

    public BackClickListener(MirovikManager mirovikManager) {
        manager = mirovikManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        manager.runPendingCallback();
    }
}
