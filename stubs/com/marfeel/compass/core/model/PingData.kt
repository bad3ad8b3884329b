// Stand-in for the Marfeel Compass SDK's ping payload (not served by Maven); the app's ping sender
// serializes it with Gson.
package com.marfeel.compass.core.model

open class PingData
