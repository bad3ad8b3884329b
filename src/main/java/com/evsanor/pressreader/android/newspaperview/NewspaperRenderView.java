/*
 * Hosts a single-page or double-page newspaper renderer and floats a pool of page loader overlays
 * above it. The renderer is chosen once from a styled attribute and added at child index 0, so
 * loaders added later draw on top of it. showLoader reuses a free or matching loader, places it,
 * and fills its progress when a PdfDocumentController has been set. hideLoaders frees every loader
 * for reuse.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evsanor.pressreader.android.view.LogoLoaderLayout;

import app.pdf.DownloadChunk;
import com.evsanor.zubeteandroid.R;
import app.pdf.PdfDocumentController;

import ep.odyssey.PdfDocument;

import java.util.ArrayList;
import java.util.Iterator;

public class NewspaperRenderView extends CoordinatorLayout {

	public BaseRenderView currentView;

	public ArrayList<LogoLoaderLayout> loaderLayouts = new ArrayList<LogoLoaderLayout>();

	public PdfDocumentController pdfController;

	public NewspaperRenderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewspaperRenderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.viewType, defStyle, 0);
		// Attribute index 0 defaults to 0, so a layout that omits it gets the single-page
		// renderer; any non-zero value gives the double-page one.
		int viewType = a.getInt(0, 0);

		if (viewType == 0) {
			currentView = new SinglePageNewspaperView(context, null);
		} else {
			currentView = new DoublePageNewspaperView(context, null);
		}

		addView(currentView, 0);

		a.recycle();
	}
	
	public BaseRenderView getCurrent() {
		return currentView;
	}

	public void setPdfDocumentController(PdfDocumentController controller) {
		pdfController = controller;
	}

	public final void hideLoaders() {
		for (LogoLoaderLayout ll : loaderLayouts) {
			// Loaders are parked off screen rather than removed, and the cleared tag marks each
			// one as free for showLoader to pick up again.
			ll.setTranslationX(-500);
			ll.setTag(null);
		}
	}

	public final void updateLoaderProgress(Integer pageIndex, LogoLoaderLayout ll) {
		PdfDocument native_ = pdfController.nativeDocument;
		int progress = 0;

		// With a native document the page counts as fully loaded; otherwise progress comes from
		// the first chunk whose inclusive range holds the page. For example, a chunk for pages
		// 10–19 at 40 gives page 15 a progress of 40, and the value stays 0 if no chunk matches.
		if (native_ == null) {
			// Progress of the document part that contains the page
			synchronized (pdfController.documents) {
				Iterator<DownloadChunk> keys = pdfController.documents.keySet().iterator();

				while(keys.hasNext())
				{
					DownloadChunk item = keys.next();

					if (pageIndex >= item.startPage && pageIndex <= item.endPage) {

						progress = item.progress;
						break;
					}
				}
			}

		} else {
			progress = 100;
		}

		// Both 0 (nothing known yet) and 100 (finished) show an indeterminate bar, while a value
		// such as 40 shows a determinate fill.
		ll.getProgressBar2().setIndeterminate(progress <= 0 || progress == 100);
		ll.getProgressBar2().setProgress(progress);

	}

	public final void showLoader(Integer pageIndex, float xPos, boolean hideLogo, boolean hideProgress) {
		LogoLoaderLayout loaderLayout = null;
		for (LogoLoaderLayout ll : loaderLayouts) {
			// Reuses a free loader or the one already showing this page. Tags are compared by
			// value.
			if (ll.getTag() == null || ll.getTag().equals(pageIndex)) {
				loaderLayout = ll;
				break;
			}
		}

		// A new loader is created only when every pooled one is busy with another page. The layout
		// params cast is valid only after addView has given it CoordinatorLayout params.
		if (loaderLayout == null) {
			loaderLayout = new LogoLoaderLayout(getContext(), null);
			loaderLayout.getProgressBar().setVisibility(View.GONE);
			loaderLayout.getProgressBar2().setMax(100);
			loaderLayout.getProgressBar2().setVisibility(View.VISIBLE);

			addView(loaderLayout);

			LayoutParams lp = (LayoutParams) loaderLayout.getLayoutParams();
			lp.gravity = Gravity.CENTER_VERTICAL;

			loaderLayouts.add(loaderLayout);
		}

		loaderLayout.setTag(pageIndex);
		loaderLayout.setLogoVisibility(hideLogo ? View.INVISIBLE : View.VISIBLE);
		loaderLayout.getProgressBar2().setVisibility(hideProgress ? View.GONE : View.VISIBLE);
		// Centers the logo on xPos: an xPos of 300 with an 80-wide logo gives a translation of
		// 260.
		loaderLayout.setTranslationX(xPos - loaderLayout.getLogoWidth() / 2.0f);

		if (pdfController != null) {
			updateLoaderProgress(pageIndex, loaderLayout);
		}

	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		// A double-page renderer receives each intercepted event directly, but the return value
		// still comes from CoordinatorLayout's own interception.
		if (currentView instanceof DoublePageNewspaperView) {
			currentView.dispatchTouchEvent(ev);
		}

		return super.onInterceptTouchEvent(ev);
	}
}
