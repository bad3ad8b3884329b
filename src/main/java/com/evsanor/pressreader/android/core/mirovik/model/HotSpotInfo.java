package com.evsanor.pressreader.android.core.mirovik.model;

/** A HotSpot venue (a place that offers free reading) as the search suggestions list it, by name. */
public class HotSpotInfo {
    public String name;
}
