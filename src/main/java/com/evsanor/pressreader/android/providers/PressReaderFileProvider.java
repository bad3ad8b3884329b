/*
 * FileProvider subclass that adds no behaviour of its own.
 */
package com.evsanor.pressreader.android.providers;

import androidx.core.content.FileProvider;

public final class PressReaderFileProvider extends FileProvider {

}
