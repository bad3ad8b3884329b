/*
 * Shows its drawable in grayscale through an image matrix and, once started, pans and zooms it
 * through a looping list of keyframes. setFrame records the view size and sets an initial matrix
 * that fills the view with a little extra zoom, centered. start builds the keyframes from those
 * scales and chains one ValueAnimator after another, rotating the list so the keyframes cycle. The
 * running flag controls the chaining: detaching clears it, and a layout pass while running
 * rebuilds the keyframes for the new size and restarts.
 */
package com.evsanor.pressreader.android.reading.seltanix.views.animatedimage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import panning.PanUpdateListener;

import java.util.LinkedList;

public class AnimatedImageView extends AppCompatImageView
{
	/**
	 * Duration sentinel: a keyframe whose durationMs is 0 runs for 12000 ms.
	 */
	public static final int DEFAULT_VALUE = 0;

	/**
	 * startAnimation reads startX and startY as target translations and endX and endY as target
	 * scales.
	 */
	public final class PanKeyframe
	{
		public float startX;
		public float startY;
		public float endX;
		public float endY;
		// 0 means the default duration
		public int durationMs;

		/**
		 * Sets the X target to 0 and uses leftBound as the Y target, and runs for 14000 ms.
		 */
		public PanKeyframe( float leftBound, float zoomX, float zoomY )
		{
			startX = 0;
			startY = leftBound;
			endX = zoomX;
			endY = zoomY;
			durationMs = 14000;
		}

		public PanKeyframe( final float startX, final float startY, final float zoomX, final float zoomY )
		{
			this.startX = startX;
			this.startY = startY;
			endX = zoomX;
			endY = zoomY;
			durationMs = 0;
		}
	}

	public float baseScale;
	public float scale;
	public int viewWidth;
	public int viewHeight;
	public boolean running;
	public ValueAnimator animator;

	public LinkedList<PanKeyframe> animations = new LinkedList<>();

	public AnimatedImageView( Context context )
	{
		super( context );
		setScaleType( ImageView.ScaleType.MATRIX );
		ColorMatrix matrix = new ColorMatrix( new float[]
			{
				0, 0, 0, 0, 0,
				0, 0, 0, 0, 0,
				0, 0, 1, 0, 0,
				0, 0, 0, 1, 0
			} );

		// setSaturation(0) turns the matrix into a grayscale transform, so the filter draws the
		// image without color.
		matrix.setSaturation( 0 );
		setColorFilter( new ColorMatrixColorFilter( matrix ) );
	}

	/**
	 * Rotates the list: with frames A, B, C it returns A and leaves B, C, A, so the keyframes
	 * repeat in order.
	 */
	private PanKeyframe getNextAnimation()
	{
		PanKeyframe frame = animations.pollFirst();
		animations.add( frame );
		return frame;
	}

	public long startTime;

	public final void startAnimation( final PanKeyframe animation )
	{
		final long duration = animation.durationMs != DEFAULT_VALUE ? animation.durationMs : 12000;
		animator = ValueAnimator.ofFloat( 0f, 1f ).setDuration( duration );

		float[] values = new float[ 9 ];
		// Starts from the matrix as it is now, so each keyframe continues from wherever the
		// previous one stopped or was cancelled.
		getImageMatrix().getValues( values );

		final float startZoomX = values[ Matrix.MSCALE_X ];
		final float startZoomY = values[ Matrix.MSCALE_Y ];
		final float startPosX = values[ Matrix.MTRANS_X ];
		final float startPosY = values[ Matrix.MTRANS_Y ];

		final float deltaZoomX = animation.endX - startZoomX;
		final float deltaZoomY = animation.endY - startZoomY;
		final float deltaPosX = animation.startX - Math.abs( startPosX );
		final float deltaPosY = animation.startY - Math.abs( startPosY );

		animator.setInterpolator( new AccelerateDecelerateInterpolator() );

		// The start values and deltas go to PanUpdateListener, which receives this animator's 0 to
		// 1 progress on each frame.
		animator.addUpdateListener( new PanUpdateListener( this, startZoomX, deltaZoomX, startZoomY, deltaZoomY, startPosX, deltaPosX, startPosY, deltaPosY ) );

		animator.addListener( new AnimatorListenerAdapter()
		{
			@Override
			public final void onAnimationEnd( Animator animation )
			{
				super.onAnimationEnd( animation );
				// Chains the next keyframe only while running. ValueAnimator.cancel also ends the
				// animation and reaches this listener, which is why callers clear running before
				// cancelling.
				if ( running )
				{
					startAnimation( getNextAnimation() );
				}
			}
		} );
		animator.start();
	}

	/**
	 * Requires a drawable. Example: a 1080x1920 view and a 540x600 drawable give baseScale 2; 600
	 * * 2 = 1200 is less than 1920, so scale becomes 3.2 to cover the height.
	 */
	public final void updateScale()
	{
		final Drawable drawable = getDrawable();
		baseScale = viewWidth * 1.0f / drawable.getIntrinsicWidth();
		scale = baseScale;
		if ( drawable.getIntrinsicHeight() * scale < viewHeight )
		{
			scale = 1.0f * viewHeight / drawable.getIntrinsicHeight();
		}
	}

	public final boolean hasValidSize()
	{
		final Drawable drawable = getDrawable();
		return drawable != null
			&& drawable.getIntrinsicWidth() > 0
			&& viewWidth > 0
			&& viewHeight > 0;
	}

	public final void buildAnimations()
	{
		float[] values = new float[ 9 ];
		getImageMatrix().getValues( values );

		float w = getDrawable().getIntrinsicWidth();
		float h = getDrawable().getIntrinsicHeight();

		// The zoomed keyframes target 1.4 above the fit scales; the last keyframe returns to the
		// scale the matrix had when the list was built.
		float zoomX = baseScale + 1.4f;
		float zoomY = scale + 1.4f;

		animations.clear();
		animations.add( new PanKeyframe( 0, 0, zoomX, zoomY ) );
		animations.add( new PanKeyframe( w * 1.4f, 0, zoomX, zoomY ) );
		// Three-argument constructor: X target 0, Y target 1.4 * h, and a duration of 14000 ms.
		animations.add( new PanKeyframe( 1.4f * h, zoomX, zoomY ) );
		animations.add( new PanKeyframe( w * 1.4f, h * 1.4f, zoomX, zoomY ) );
		animations.add( new PanKeyframe( (w * 0.2f), (h * 0.2f), values[ Matrix.MSCALE_X ], values[ Matrix.MSCALE_Y ] ) );
	}

	/**
	 * Does nothing if already running, so repeated calls do not start parallel animator chains.
	 */
	public void start()
	{
		if ( !running )
		{
			running = true;
			buildAnimations();
			startAnimation( getNextAnimation() );
		}
	}

	@Override
	public final void onDetachedFromWindow()
	{
		// Cleared before cancel so that the end listener does not start the next keyframe.
		running = false;
		if ( animator != null )
		{
			animator.cancel();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public final void onLayout( boolean changed, int left, int top, int right, int bottom )
	{
		super.onLayout( changed, left, top, right, bottom );
		// Only a running animation is restarted, with scale and keyframes recomputed for the new
		// size.
		if ( running )
		{
			running = false;//without this animation is stacked.
			animator.cancel();
			updateScale();
			buildAnimations();
			start();
		}
	}

	@Override
	public final boolean setFrame( int l, int t, int r, int b )
	{
		final Drawable drawable = getDrawable();

		// The size is stored before super.setFrame so that hasValidSize and updateScale see the
		// new frame.
		viewWidth = r - l;
		viewHeight = b - t;

		if ( hasValidSize() )
		{
			// If scale is 1 then image is exactly fit width.
			updateScale();

			final float translateConstant = 0.2f; // extra zoom fraction, also used to center the image
			final Matrix matrix = new Matrix();
			// Example: a drawable 540 wide with baseScale 2 is drawn at an X scale of 2.2 and
			// shifted by dx = -540 * 0.2 / 2 = -54.
			matrix.preScale( baseScale + translateConstant, scale + translateConstant );
			// translate by half of the extra size to keep the image centered
			final float dx = -( drawable.getIntrinsicWidth() * translateConstant ) / 2;
			final float dy = -( drawable.getIntrinsicHeight() * translateConstant ) / 2;
			matrix.postTranslate( dx, dy );
			setImageMatrix( matrix );
		}

		return super.setFrame( l, t, r, b );
	}
}
