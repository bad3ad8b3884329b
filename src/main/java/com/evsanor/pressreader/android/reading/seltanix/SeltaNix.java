package com.evsanor.pressreader.android.reading.seltanix;

import app.navigation.MainActivity;

/**
 * The article reader as its dialogs' callbacks see it: the activity hosting it, whose router
 * fragment navigation goes through.
 */
public class SeltaNix {

    public final MainActivity host;

    public SeltaNix(MainActivity host) {
        this.host = host;
    }
}
