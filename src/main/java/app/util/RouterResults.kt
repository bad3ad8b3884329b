package app.util

import android.os.Bundle
import androidx.fragment.app.setFragmentResultListener
import com.evsanor.pressreader.android.core.RouterFragment

/** Registers the action that takes the result the router's dialog named key sends back. */
fun RouterFragment.addChild(key: String, action: (String, Bundle) -> Unit) = setFragmentResultListener(key, action)
