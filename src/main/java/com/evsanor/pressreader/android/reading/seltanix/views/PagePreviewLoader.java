/*
 * Builds the Glide request for a publication's image: createRequest snaps 80 to a size step with
 * BreakpointResolver and passes that size to the inherited loadBitmapScaled for the given view.
 */
package com.evsanor.pressreader.android.reading.seltanix.views;

import android.view.View;

import app.di.BreakpointResolver;
import app.imageloader.IssueThumbnailParams;

import com.bumptech.glide.RequestBuilder;
import com.evsanor.pressreader.android.core.catalog.Publication;

public final class PagePreviewLoader extends IssueThumbnailParams
{
	public PagePreviewLoader( Publication publication )
	{
		super( publication );
	}

	@Override
	public final RequestBuilder createRequest( View view )
	{
		final int size = BreakpointResolver.snapToSizeStep( 80 );
		return loadBitmapScaled( view, size );
	}
}
