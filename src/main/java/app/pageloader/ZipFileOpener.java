/*
 * Opens the issue's page archive for the slider as a Single; used as a Predicate, it delegates
 * instead to a Kotlin function. The untyped target must be a PageSliderController or a Function1
 * to match the role. The small-pages file is a candidate when state bit 0x800 is set and is tried
 * first, then the pages file when bit 0x10 is set. The first candidate that exists, is non-empty
 * and opens is used.
 */
package app.pageloader;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

import io.reactivex.rxjava3.functions.Predicate;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipFile;

import kotlin.jvm.functions.Function1;

import logging.Logger;

import io.reactivex.rxjava3.core.SingleEmitter;

import io.reactivex.rxjava3.core.SingleOnSubscribe;

import files.FileUtils;

public final class ZipFileOpener implements SingleOnSubscribe, Predicate {
    public final Object target;

    public ZipFileOpener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        PageSliderController controller = (PageSliderController) this.target;
        ZipFile zipFile = null;
        try {
            ArrayList archives = new ArrayList<>();
            if ((controller.document.getStateFlags() & 0x800) != 0) {
                archives.add(controller.document.getSmallPagesFile());
            }
            if ((controller.document.getStateFlags() & 0x10) != 0) {
                archives.add(controller.document.getPagesFile());
            }
            // Open the first usable archive
            Iterator iterator = archives.iterator();
            while (iterator.hasNext()) {
                File archive = (File) iterator.next();
                if (emitter.isDisposed()) {
                    break;
                }
                if (archive.exists() && archive.length() > 0L) {
                    try {
                        // An archive that fails to open is logged and the next candidate is tried.
                        zipFile = new ZipFile(archive);
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }
                if (zipFile != null) {
                    break;
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            SingleEmitter createEmitter = emitter;
            // If the subscriber has gone, any opened archive is closed here because nobody will
            // receive it; otherwise it goes to onSuccess and is not closed here.
            if (createEmitter.isDisposed()) {
                FileUtils.closeQuietly(zipFile);
            } else {
                createEmitter.onSuccess(zipFile);
            }
        }
    }

    @Override
    public final boolean test(Object obj) {
        Function1 function = (Function1) this.target;
        // The function must return a non-null Boolean, or unboxing or the cast fails.
        return ((Boolean) function.invoke(obj)).booleanValue();
    }
}
