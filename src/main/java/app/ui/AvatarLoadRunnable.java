/*
 * Wraps one AvatarView.loadAvatar call with its text as a Runnable, so the avatar load can be
 * handed to a queue or thread and run later.
 */
package app.ui;

import com.evsanor.pressreader.android.view.AvatarView;

public final class AvatarLoadRunnable implements Runnable {
    public final AvatarView avatar;
    public final String text;

    public AvatarLoadRunnable(AvatarView avatarView, String text) {
        this.avatar = avatarView;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AvatarView avatarView = this.avatar;
        String text = this.text;
        int size = AvatarView.DEFAULT_SIZE;
        avatarView.loadAvatar(text);
    }
}
