/*
 * Shows a page preview image fetched through Glide and swaps it in either directly or with a
 * slide-and-fade between two stacked containers. loadPage is the entry point: it ignores repeated
 * keys, cancels the previous request and picks a request model. Its listener then scales the
 * result to the front image's size and hands it to the UI thread. currentKey and pendingLoad are
 * shared between calls and the listener callbacks, so a late result or failure can tell whether it
 * is still the newest request. animateVisibility drives the whole view's alpha and toggles both
 * containers with it, and fadeOut uses it to hide everything.
 */
package com.evsanor.pressreader.android.reading.seltanix.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.blur.DeferredAction;
import issue.layout.Article;
import app.pdf.PdfDocumentController;
import app.pdf3.PdfLoadKey;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.RequestManager;
import com.evsanor.zubeteandroid.R;

import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;


public class AnimatedPagePreview extends FrameLayout {

	public static final int DEFAULT_INDEX = 0;

	/**
	 * Future of the most recent load; it is cancelled when a different key is requested, so an
	 * older page cannot finish later.
	 */
	public FutureTarget pendingLoad;
	/**
	 * Key of the last requested page; it is reset to null after that load fails, so the same key
	 * can be requested again.
	 */
	public String currentKey;
	public ImageView frontPreview, backPreview;
	public PdfDocumentController pdfDocumentController;
	public View frontContainer, backContainer;

	public AnimatedPagePreview(@NonNull Context context) {
		super(context);

		initViews();
	}

	public AnimatedPagePreview(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	public AnimatedPagePreview(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initViews();
	}

	/**
	 * Called from every constructor; it binds the four child views that the rest of the class
	 * assumes are non-null.
	 */
	public final void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.animated_page_preview, this);
		frontPreview = findViewById(R.id.page_preview_1);
		backPreview = findViewById(R.id.page_preview_2);
		frontContainer = findViewById(R.id.page_preview_container_1);
		backContainer = findViewById(R.id.page_preview_container_2);
	}

	public void setPdfDocumentController(PdfDocumentController pdfDocumentController) {
		this.pdfDocumentController = pdfDocumentController;
	}

	public final void loadPage(final Article article, String key, final boolean forward, final boolean fade) {
		// A null key, or the key already current, is a no-op, so repeated calls for the same page
		// do not restart the request.
		if (key == null || key.equals(currentKey))
			return;

		if (pendingLoad != null) {
			pendingLoad.cancel(true);
		}
		// Recorded before the request starts, so the callbacks below can compare their own key
		// against it.
		currentKey = key;
		final RequestManager customTarget =
				com.bumptech.glide.Glide.with(backPreview.getContext());

		Object modelKey = key;
		// The model becomes a PdfLoadKey, built from the controller and the article's bodyRect,
		// only when a controller is set and the article's issue has a PDF document; otherwise the
		// key string itself is the request model.
		if (pdfDocumentController != null && article != null && article.issue != null && article.issue.getPdfDocument() != null) {
			modelKey = new PdfLoadKey(pdfDocumentController, article.bodyRect, false);
		}
		pendingLoad = (FutureTarget) customTarget.load(modelKey)
			.listener(new RequestListener<Drawable>() {

				@Override
				public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					// The check and fade are posted to the view; if another loadPage has replaced
					// the key in the meantime, this failure is ignored.
					AnimatedPagePreview.this.post(() -> {
						if (key.equals(currentKey)) {
							currentKey = null;
							fadeOut();
						}
					});
					// Returning false leaves Glide's own failure handling for the target in place.
					return false;
				}

				@Override
				public final boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					// scaling bitmap drawable
					Drawable d = (Drawable) resource;
					int imageViewWidth = frontPreview.getWidth();
					int imageViewHeight = frontPreview.getHeight();
					// When the view has no laid-out size yet, the drawable is used unscaled.
					if (imageViewWidth != 0 && imageViewHeight != 0) {
						Bitmap b = ((BitmapDrawable) d).getBitmap();
						Matrix matrix = new Matrix();
						float scale;
						float dx = 0;
						// This branch runs when the bitmap is proportionally wider than the view:
						// it fits the height and centers the image horizontally, cropping both
						// sides. Example: a 1000x500 bitmap into a 400x400 view gives scale 0.8,
						// scaled width 800, dx -200, and a translate of (int)(-199.5) = -199.
						if ((b.getWidth() * imageViewHeight > b.getHeight() * imageViewWidth)) {
							scale = imageViewHeight / (float) b.getHeight();
							dx = (imageViewWidth - b.getWidth() * scale) * 0.5f;
						} else {
							// Otherwise the width is fitted and the top edge kept; a 400x800
							// bitmap into 400x400 gets scale 1, and only its top 400 rows show.
							scale = imageViewWidth / (float) b.getWidth();
						}
						matrix.setScale(scale, scale);
						matrix.postTranslate((int) (dx + 0.5f), 0);
						// The output has exactly the view's size; RGB_565 is used only when the
						// source bitmap reports no config.
						Bitmap bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, b.getConfig() != null ? b.getConfig() : Bitmap.Config.RGB_565);
						Canvas canvas = new Canvas(bitmap);
						canvas.drawBitmap(b, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
						// Detaches the canvas so it no longer holds the new bitmap.
						canvas.setBitmap(null);
						d = new BitmapDrawable(frontPreview.getResources(), bitmap);
					}
					// Without fade the new image is posted onto frontPreview and true is returned,
					// so Glide does not also deliver the resource to the future target.
					if (!fade) {
						final Drawable shown = d;
						frontPreview.post(() -> frontPreview.setImageDrawable(shown));
					} else {
						// Slides cover half the view width. Moving forward, the old page leaves to
						// the left over 400 ms while the new one enters from the right over 266
						// ms; moving backward mirrors both directions.
						int translationWidth = frontPreview.getWidth() / 2;
						AnimationSet out = createAnimationSet(AnimatedPagePreview.this, 0, forward ? -translationWidth : translationWidth, 1f, 0f, 400);
						AnimationSet in = createAnimationSet(AnimatedPagePreview.this, forward ? translationWidth : -translationWidth, 0, 0f, 1f, 266);
						out.setAnimationListener(new PreviewAnimationListener(new CardHolder(AnimatedPagePreview.this), d));
						// Both animation sets and a fresh CardHolder go to a DeferredAction posted
						// on frontContainer, so the swap starts from the UI thread; returning
						// false lets the target receive the resource as well.
						frontContainer.post(new DeferredAction(new CardHolder(AnimatedPagePreview.this), d, out, in, 2));
						return false;
					}
					return true;
				}
			})
			.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	public final void fadeOut() {
		// Passes 0 as the duration, so alpha jumps from 1 to 0 and the end callback hides the
		// containers and this view at once.
		animateVisibility(GONE, 0, 1f, 0f);
	}

	/**
	 * The delay argument is used as the animator's duration; values are the alpha keyframes
	 * applied to this whole view.
	 */
	public final void animateVisibility(final int visibility, final int delay, float... values) {
		ValueAnimator alphaAnimator = ValueAnimator.ofFloat(values);
		alphaAnimator.setDuration(delay).setInterpolator(new AccelerateDecelerateInterpolator());
		alphaAnimator.addUpdateListener(animation -> setAlpha((float) animation.getAnimatedValue()));
		alphaAnimator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// Showing happens at the start so the fade-in is visible; hiding waits for the end
				// so the fade-out can play first.
				if (visibility == VISIBLE) {
					AnimatedPagePreview.this.setVisibility(visibility);
					frontContainer.setVisibility(visibility);
					backContainer.setVisibility(visibility);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (visibility == GONE) {
					frontContainer.setVisibility(visibility);
					backContainer.setVisibility(visibility);
					AnimatedPagePreview.this.setVisibility(visibility);
				}
			}

		});

		alphaAnimator.start();
	}

	/**
	 * Builds a horizontal slide in absolute pixels, with Y fixed at 0, combined with an alpha
	 * change; the set's duration and shared interpolator apply to both children.
	 */
	public static AnimationSet createAnimationSet(AnimatedPagePreview pagePreview, float fromX, float toX, float fromAlpha, float toAlpha, int duration) {
		AnimationSet animationSet = new AnimationSet(true);
		final TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
		final AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(duration);
		return animationSet;
	}

	/**
	 * The preview's views as a page change moves them: the incoming page's image (image) and the
	 * containers that slide out (title) and in (subtitle); front is the image shown when it ends.
	 */
	public static final class CardHolder {
		public final Card outer;

		public CardHolder(AnimatedPagePreview preview) {
			this.outer = new Card(preview);
		}
	}

	/**
	 * Holds the preview's view references as they were when the card was built; reassigning the
	 * preview's fields later does not update an existing card.
	 */
	public static final class Card {
		public final View view;
		public final ImageView image;
		public final ImageView front;
		public final View title;
		public final View subtitle;

		Card(AnimatedPagePreview preview) {
			this.view = preview;
			this.image = preview.backPreview;
			this.front = preview.frontPreview;
			this.title = preview.frontContainer;
			this.subtitle = preview.backContainer;
		}
	}
}
