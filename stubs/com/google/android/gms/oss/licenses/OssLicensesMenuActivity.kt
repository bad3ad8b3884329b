// Stand-in for Google Play services' open-source licences screen
// (com.google.android.gms.oss.licenses.OssLicensesMenuActivity), which Maven Central does not
// serve: an activity titled as set that lists no licences.
package com.google.android.gms.oss.licenses

import androidx.appcompat.app.AppCompatActivity
import android.os.Bundle

class OssLicensesMenuActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = activityTitle
    }

    companion object {
        private var activityTitle: String? = null

        @JvmStatic
        fun setActivityTitle(title: String) {
            activityTitle = title
        }
    }
}
