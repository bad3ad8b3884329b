package com.evsanor.pressreader.android.core.dalravan.domain.exception

/** Hotspot co-branding was asked for while hotspots are off. */
class HotSpotNotEnabledException : Exception("Hotspots are not enabled")
