/*
 * Adds nothing and passes the optional Bundle straight to BaseFragment2.
 */
package app.viewer

import android.os.Bundle

abstract class BaseFragment(bundle: Bundle? = null) : BaseFragment2(bundle)
