// Stand-in for Play services' exception thrown when Play services are missing (not served by
// Maven here).
package com.google.android.gms.common

class GooglePlayServicesNotAvailableException(val errorCode: Int) : Exception()
