/*
 * Sets scale_fade_in as the transaction's enter animation and fade_out as its exit animation.
 */
package app.navigation

import androidx.fragment.app.FragmentTransaction
import com.evsanor.zubeteandroid.R

val AddScaleFadeIn: (FragmentTransaction) -> Unit ={
    it.setCustomAnimations(
            R.anim.scale_fade_in,
            R.anim.fade_out)
}
