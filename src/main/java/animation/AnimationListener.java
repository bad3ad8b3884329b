/*
 * Callback that receives the Animator an animation event concerns.
 */
package animation;

import android.animation.Animator;

import org.jetbrains.annotations.NotNull;

public interface AnimationListener {
    public void onAnimation(@NotNull Animator animator);
}
