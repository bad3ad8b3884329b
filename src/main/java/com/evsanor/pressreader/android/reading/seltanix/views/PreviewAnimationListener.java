package com.evsanor.pressreader.android.reading.seltanix.views;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;


/**
 * Shows the new page in the owner's front image once the preview animation ends.
 */
public final class PreviewAnimationListener implements Animation.AnimationListener
{
	public final AnimatedPagePreview.CardHolder owner;
	public final Drawable drawable;

	public PreviewAnimationListener( AnimatedPagePreview.CardHolder owner, Drawable drawable )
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
		// the new page becomes the front image once the old one has slid out
		owner.outer.view.post( () -> owner.outer.front.setImageDrawable( drawable ) );
	}

	@Override
	public final void onAnimationRepeat( Animation animation )
	{

	}
}
