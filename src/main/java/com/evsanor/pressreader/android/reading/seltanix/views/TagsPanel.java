/*
 * Lays out a list of article tags as a row-wrapping strip of TextViews. Each tag's text can carry
 * a separator prefix and a clickable colored span. Setters store styling or the tag list and
 * request layout only when a value changes. onMeasure binds tags to the existing children, takes
 * extra TextViews from the unusedViews pool, fits them into at most lineCount rows and returns
 * leftovers to the pool. onLayout places children using the fixed sizes that onMeasure stored in
 * their LayoutParams, so it relies on a measure pass having run first.
 */
package com.evsanor.pressreader.android.reading.seltanix.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.fragment.listeners.AuthStyleableCallback;
import app.ui.ColorStateClickableSpan;
import androidx.core.view.ViewCompat;

import com.evsanor.zubeteandroid.R;

import issue.layout.ArticleTag;

import strings.StringUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import actions.TagClickHandler;

public class TagsPanel extends ViewGroup
{
	public interface TagClickListener
	{
		void onTagClick(ArticleTag tag);
	}

	public TagsPanel( Context context )
	{
		super( context );
	}

	/**
	 * Pool of detached TextViews that persists across measure passes. onMeasure adds children it
	 * no longer needs, and getUnusedTextView takes from the front of the pool before it creates a
	 * new view.
	 */
	public ArrayList unusedViews = new ArrayList();

	/**
	 * Maximum number of rows; a tag that would need one more row ends measuring at that tag.
	 */
	public int lineCount = 1;
	public float textSize;
	public int lineSpacing;
	public int tagSpacing;
	public int tagPaddingTop;
	public int tagPaddingBottom;
	public boolean showSeparator;
	public Drawable background;
	public Typeface fontStyle;

	// null to that means the attribute is not set explicitly and some element-wide color should be used instead
	public ColorStateList textColor;
	/**
	 * 0 means no limit; otherwise only the first maxTagCount tags are shown.
	 */
	public int maxTagCount = 0;

	public List<ArticleTag> tags;
	public TagClickListener listener;

	public TagsPanel( Context context, AttributeSet attrs )
	{
		super( context, attrs );

		// Each read uses the field's current value as its default, so unset attributes keep 0
		// spacing and padding, one row and no tag limit; showSeparator defaults to true. The array
		// must be recycled after reading.
		final TypedArray a = context.obtainStyledAttributes( attrs, AuthStyleableCallback.tagAttrs );

		lineSpacing = a.getDimensionPixelOffset( 7, lineSpacing );
		tagSpacing = a.getDimensionPixelOffset( 0, tagSpacing );
		tagPaddingTop = a.getDimensionPixelOffset( 6, tagPaddingTop );
		tagPaddingBottom = a.getDimensionPixelOffset( 5, tagPaddingBottom );
		lineCount = a.getInteger( 1, lineCount );
		maxTagCount = a.getInteger( 2, maxTagCount );
		showSeparator = a.getBoolean( 3, true );
		background = a.getDrawable( 4 );
		a.recycle();
	}

	public void setTags( List<ArticleTag> tags )
	{
		// Only the reference is stored, so later changes to the same list show up on the next
		// measure pass.
		this.tags = tags;
		requestLayout();
	}

	public void setListener( TagClickListener listener )
	{
		this.listener = listener;
	}

	public List<ArticleTag> getTags()
	{
		return tags;
	}

	public void setExplicitTextSize( float textSize )
	{
		if ( this.textSize != textSize )
		{
			this.textSize = textSize;
			requestLayout();
		}
	}

	public void setExplicitTextColor( ColorStateList color )
	{
		// A null color always triggers a new layout, even when the field is already null;
		// getTextColor then falls back to the resource color.
		if ( color == null || !color.equals( textColor ) )
		{
			textColor = color;
			requestLayout();
		}
	}

	public void setFontStyle( Typeface fontStyle )
	{
		if ( this.fontStyle != fontStyle )
		{
			this.fontStyle = fontStyle;
			requestLayout();
		}
	}

	public void setLineCount( int lineCount )
	{
		if ( this.lineCount != lineCount )
		{
			this.lineCount = lineCount;
			requestLayout();
		}
	}

	public void setMaxTagCount( int maxTagCount )
	{
		if ( this.maxTagCount != maxTagCount )
		{
			this.maxTagCount = maxTagCount;
			requestLayout();
		}
	}

	/**
	 * Falls back to the tags_panel_text_color resource when no explicit color was set, so the
	 * result is never null.
	 */
	private ColorStateList getTextColor()
	{
		ColorStateList result = textColor;
		if ( result == null )
		{
			result = ColorStateList.valueOf( ContextCompat.getColor( getContext(), R.color.tags_panel_text_color ) );
		}
		return result;
	}

	/**
	 * Example: 5 tags with maxTagCount 3 gives 3, with maxTagCount 0 it gives 5, and no tag list
	 * gives 0.
	 */
	private int getRenderTagCount()
	{
		if ( tags != null )
		{
			int maxCount = maxTagCount;
			int count = tags.size();
			return maxCount == 0 ? count : Math.min( maxCount, count );
		}
		return 0;
	}

	@Override
	public final void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		// Snapshot of the current children. Each slot is set to null once its view is reused, so
		// any slot still non-null after the loop holds a view that no tag needed.
		final int panelWidthMaxCount = getChildCount();
		final TextView[] panelReusableViews = new TextView[ panelWidthMaxCount ];
		for ( int i = 0; i < getChildCount(); i++ )
		{
			panelReusableViews[ i ] = (TextView)getChildAt( i );
		}

		// Only the spec size is used, whatever its mode; the width available to tags excludes
		// horizontal padding.
		final int containerWidth = MeasureSpec.getSize( widthMeasureSpec );
		final int contentWidth = containerWidth - getPaddingLeft() - getPaddingRight();
		int spaceLeft = contentWidth;
		final int renderTagCount = getRenderTagCount();

		int childViewIndex = 0;

		int rowCounter = 0;
		int measuredHeight = 0;
		int rowHeight = 0;

		// With no room or no tags the loop is skipped. spaceLeft stays at contentWidth, so the
		// width becomes just the horizontal padding, the height is 0, and every child goes back to
		// the pool.
		if ( contentWidth > 0 && renderTagCount > 0 )
		{
			// the smallest space left in any row defines the measured width
			int minSpaceLeft = spaceLeft;
			for ( int i = 0; i < renderTagCount; i++ )
			{
				final ArticleTag tag = tags.get( i );

				TextView child;

				if ( childViewIndex < panelWidthMaxCount )
				{
					// take one of the current children
					child = panelReusableViews[ childViewIndex ];
					panelReusableViews[ childViewIndex ] = null;
					childViewIndex++;

					// apply the current styles
					applyTextStyle( child );
				}
				else
				{
					// No unused TextViews in current layout - get ones from pool or create ones.
					child = getUnusedTextView();
					// Appended at the end without requesting another layout, because this runs
					// inside a measure pass.
					addViewInLayout( child, -1, generateDefaultLayoutParams(), true );
				}

				// The first tag never gets a separator.
				final boolean showSep = showSeparator && i != 0;
				final CharSequence currentText = child.getText();
				String label = tag.name;
				int spanClickStartPos = 0;
				if ( showSep )
				{
					label = StringUtils.prependSeparator( " " + "\u00B7" + " ", label );
					// Offset 3 is the length of the separator string above, so the clickable span
					// starts after it.
					spanClickStartPos = 3;
				}
				// Same text means the span and click handler from an earlier pass stay in place;
				// only the color is refreshed so that text color changes still show.
				if ( currentText != null && label.equals( currentText.toString() ) )
				{
					// the text is already set - only refresh the span color
					if ( currentText instanceof Spanned )
					{
						final Spanned spanned = (Spanned)currentText;
						final TagClickableSpan[] spans = spanned.getSpans( 0, spanned.length(), TagClickableSpan.class );
						if ( spans.length > 0 )
						{
							spans[ 0 ].setColorStateList( getTextColor() );
						}
					}
				}
				else
				{
					CharSequence source = label;
					TagClickableSpan span = null;
					if ( isClickable() )
					{
						// Reusing the existing span keeps one span object per TextView across
						// passes instead of allocating a new one each time.
						if ( currentText instanceof SpannableString )
						{
							final SpannableString last = (SpannableString)currentText;
							final TagClickableSpan[] spans = last.getSpans( 0, last.length(), TagClickableSpan.class );
							if ( spans.length > 0 )
							{
								// reuse current span
								span = spans[ 0 ];
							}
						}

						if ( span == null )
						{
							span = new TagClickableSpan();
						}
						span.setColorStateList( getTextColor() );
						span.onClickAction = new TagClickHandler( this, tag );

						final SpannableStringBuilder ssb = new SpannableStringBuilder( source );
						ssb.setSpan( span, spanClickStartPos, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
						source = ssb;
					}
					child.setText( source );
					// LinkMovementMethod routes touches to the span's onClick; without it, tapping
					// a tag does nothing.
					child.setMovementMethod( isClickable() ? LinkMovementMethod.getInstance() : null );

					// let the tag wrap its content before it is measured
					if ( child.getLayoutParams().width != LayoutParams.WRAP_CONTENT )
					{
						child.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
						child.requestLayout();
					}
				}

				// Width is capped at the content width, so a tag longer than a whole row is cut
				// off by the end ellipsis set on views created in getUnusedTextView; height mode 0
				// is UNSPECIFIED.
				child.measure( MeasureSpec.makeMeasureSpec( contentWidth, MeasureSpec.AT_MOST ), MeasureSpec.makeMeasureSpec( 0, 0 ) );

				int measuredSize;

				// Every tag after the first adds tagSpacing in front of its width, including a tag
				// that starts a later row.
				if ( i != 0 )
				{
					measuredSize = tagSpacing + child.getMeasuredWidth();
				}
				else
				{
					measuredSize = child.getMeasuredWidth();
				}

				// Example: contentWidth 280, tagSpacing 8, tags 100 and 120 wide. spaceLeft goes
				// to 180 and then 52. A third tag 60 wide needs 68, which is more than 52, so it
				// opens row 2; with lineCount 1 it is pooled instead and the loop stops.
				if ( spaceLeft < measuredSize )
				{
					// the tag does not fit - start a new row or stop when no rows are left
					if ( rowCounter + 1 >= lineCount )
					{
						// A reused child was already nulled in the snapshot, so it is pooled
						// exactly once here.
						unusedViews.add( child );
						removeViewInLayout( child );
						break;
					}
					measuredHeight += rowHeight;
					rowHeight = 0;
					rowCounter++;
					spaceLeft = contentWidth;
				}

				rowHeight = Math.max( rowHeight, child.getMeasuredHeight() );
				// onLayout reads this fixed size to place the child.
				child.setLayoutParams( new LayoutParams( child.getMeasuredWidth(), child.getMeasuredHeight() ) );
				spaceLeft -= measuredSize;
				minSpaceLeft = Math.min( minSpaceLeft, spaceLeft );
			}

			// Adds the last row, which the loop never closes, plus one lineSpacing for each row
			// break.
			measuredHeight += rowHeight + rowCounter * lineSpacing;

			measuredHeight += getPaddingTop() + getPaddingBottom();
			spaceLeft = minSpaceLeft;
		}

		// Example: containerWidth 300, 10 px padding on each side and minSpaceLeft 52 give a width
		// of 248, which is the widest row plus padding.
		setMeasuredDimension( containerWidth - spaceLeft, measuredHeight );

		// return unused views to the pool.
		for ( int i = 0; i < panelWidthMaxCount; i++ )
		{
			final TextView unusedView = panelReusableViews[ i ];
			// Non-null slots are children beyond the rendered tags, for example after the tag list
			// shrank.
			if ( unusedView != null )
			{
				unusedViews.add( unusedView );
				removeViewInLayout( unusedView );
			}
		}
	}

	public TextView getUnusedTextView()
	{
		TextView view;

		if ( unusedViews.size() > 0 )
		{
			// Takes the oldest pooled view. Pooled views keep the padding, background and ellipsis
			// set when they were created; only their text style is refreshed below.
			view = (TextView)unusedViews.remove( 0 );
		}
		else
		{
			view = new TextView( getContext() );
			ViewCompat.setImportantForAccessibility( view, 0 );
			view.setPadding( 0, tagPaddingTop, 0, tagPaddingBottom );
			view.setTypeface( Typeface.create( "sans-serif", Typeface.NORMAL ) );
			view.setTextSize( TypedValue.COMPLEX_UNIT_SP, 14 );
			view.setTypeface( fontStyle );
			view.setTextColor( getTextColor().getDefaultColor() );
			// show ellipsis when the text does not fit
			view.setEllipsize( TextUtils.TruncateAt.END );
			// no highlight color on a pressed span
			view.setHighlightColor( Color.TRANSPARENT );

			if ( background != null )
			{
				// newDrawable().mutate() gives each tag its own drawable, so state changes on one
				// tag's background do not reach the others.
				final Drawable drawableInstance = background.getConstantState().newDrawable().mutate();
				view.setBackground( drawableInstance );
			}
		}

		// apply the current text style
		applyTextStyle( view );

		return view;
	}

	public final void applyTextStyle( TextView view )
	{
		// A textSize of 0 means no explicit size was set, so the view keeps whatever size it
		// already has.
		if ( textSize > 0 )
		{
			view.setTextSize( TypedValue.COMPLEX_UNIT_PX, textSize );
		}
		view.setTextColor( getTextColor().getDefaultColor() );
		view.setTypeface( fontStyle );
	}

	/**
	 * Places children left to right, wrapping whenever a child would pass the right padding edge.
	 * It stops at the first child that would need row lineCount + 1 and leaves that child and the
	 * rest unplaced.
	 */
	@Override
	public final void onLayout( boolean changed, int l, int t, int r, int b )
	{
		final int panelWidth = r - l;
		final int containerLeft = getPaddingLeft();
		final int containerRight = panelWidth - getPaddingRight();

		int xpos = containerLeft;
		int ypos = getPaddingTop();

		int rowCounter = 0;
		int lineHeight = 0;
		final int count = getChildCount();
		for ( int i = 0; i < count; i++ )
		{
			final View child = getChildAt( i );
			final int childWidth = child.getLayoutParams().width;
			final int childHeight = child.getLayoutParams().height;

			lineHeight = Math.max( lineHeight, childHeight );

			final int rightPos = xpos + childWidth;
			if ( rightPos > containerRight )
			{
				rowCounter++;
				if ( rowCounter >= lineCount )
				{
					return;
				}
				xpos = containerLeft;
				ypos += lineHeight + lineSpacing;
				lineHeight = 0;
			}
			child.layout( xpos, ypos, xpos + childWidth, ypos + childHeight );
			xpos += childWidth + tagSpacing;
		}
	}

	/**
	 * Span laid over each tag label when the panel is clickable; onMeasure sets its color and
	 * click action.
	 */
	public final class TagClickableSpan extends ColorStateClickableSpan
	{
		public Runnable onClickAction;

		@Override
		public final void onClick( @NonNull View widget )
		{
			// onClickAction stays null until onMeasure assigns a TagClickHandler; while it is
			// null, a click does nothing.
			if ( onClickAction != null )
			{
				onClickAction.run();
			}
		}

		@Override
		public final void updateDrawState( TextPaint drawState )
		{
			super.updateDrawState( drawState );
			//set underline if only no background
			if ( background != null )
			{
				drawState.setUnderlineText( false );
			}
		}
	}
}
