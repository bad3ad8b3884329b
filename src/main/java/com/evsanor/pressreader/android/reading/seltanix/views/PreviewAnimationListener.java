package com.evsanor.pressreader.android.reading.seltanix.views;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import app.account2.TaskRunnable;

/**
 * Runs a follow-up task on the owner's view once the preview animation ends.
 */
public final class PreviewAnimationListener implements Animation.AnimationListener
{
	public final AnimatedPagePreview.Owner owner;
	public final Drawable drawable;

	public PreviewAnimationListener( AnimatedPagePreview.Owner owner, Drawable drawable )
	{
		this.owner = owner;
		this.drawable = drawable;
	}

	@Override
	public final void onAnimationStart( Animation animation )
	{

	}

	@Override
	public final void onAnimationEnd( Animation animation )
	{
		// post the follow-up task for this listener and its drawable
		owner.outer.view.post( new TaskRunnable( this, drawable, 3 ) );
	}

	@Override
	public final void onAnimationRepeat( Animation animation )
	{

	}
}
