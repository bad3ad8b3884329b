package lp

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup

/**
 * Animates the layout changes of this view group, so the content slides when the listening
 * controls appear or go.
 */
fun View.applyListeningModeTransition() {
    val group = this as? ViewGroup ?: return
    group.layoutTransition = LayoutTransition().apply { enableTransitionType(LayoutTransition.CHANGING) }
}
