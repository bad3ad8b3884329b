/*
 * Builds the reader's page toolbar: the constructor inflates its layout into this view, looks up
 * the optional parts and attaches a listener object to each button, handing it this toolbar and an
 * integer argument. Tablets get home and page-slider buttons, while phones get a back button.
 * setItem must run before updateTitle, because updateTitle reads the stored library item; setItem
 * in turn picks the masthead, formats the issue date and calls updateTitle. The other methods
 * toggle visibility or icons, and postAction forwards a toolbar action to the event bus.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evsanor.pressreader.android.pageslider.PageSliderCompact;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.zubeteandroid.R;

import app.consumers.MyLibraryItem;
import app.events.ToolbarItem;
import app.listeners.PageActionClickListener;
import accounts.validation.ClickHandler;
import account.BackClickDispatcher;
import account.ViewClickListener;
import authorization.DispatchClickListener;
import authorization.MultiClickListener;
import authorization.MultiTargetClickListener;
import authorization.TargetClickListener;
import on.EventBus;
import device.DeviceUtils;
import app.account.NetworkUtils;
import issue.layout.IssueLayout;
import issue.layout.Page;
import logging.Logger;

import java.io.File;
import java.util.Locale;

public class PageViewToolbar extends RelativeLayout {

    public final View topContainer;
    public final SearchView searchView;
    public final TextView titleView;
    public final ImageView mastheadView;
    public final TextView positionView;
    public final PageSliderCompact pageSlider;
    public final ImageView pageModeButton;
    public final ImageView listenButton;
    public final ImageView bookmarkButton;
    public final ImageView shareButton;
    /** The issue's radio (read aloud) button, where the layout has one. */
    public final ImageView radioButton;
    public final View switchSfSpace;
    public final ImageView switchSfButton;

    /**
     * Set by setItem; updateTitle dereferences it, so it must be non-null before any title update.
     */
    public MyLibraryItem item;
    /**
     * Formatted issue date; updateTitle prefixes it to the page position, or shows it alone when
     * the issue has no pages.
     */
    public String dateText;
    public View bottomBar;

    public static final int DEFAULT_VALUE = 0;

    public PageViewToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the children here, so the findViewById calls below
        // search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.page_view_toolbar, this);
        topContainer = findViewById(R.id.pageViewToolbarTop);
        searchView = findViewById(R.id.searchView);
        if (searchView != null) {
            searchView.setIconifiedByDefault(true);
        }
        titleView = findViewById(R.id.title);
        mastheadView = findViewById(R.id.title_masthead);
        positionView = findViewById(R.id.title_current_position);
        pageSlider = findViewById(R.id.pageSliderCompact);
        pageModeButton = findViewById(R.id.icPageMode);
        // Unlike the other buttons this one is not null-checked here, so the layout must contain
        // it.
        pageModeButton.setOnClickListener(new ActionClickListener(this, 0));
        View moreButton = findViewById(R.id.icMore);
        if (moreButton != null) {
            moreButton.setOnClickListener(new MultiTargetClickListener(this, 2));
        }
        // Tablets and phones navigate differently: a home and a page-slider button on tablets, a
        // back button on phones; any of them may be absent from the layout.
        if (DeviceUtils.isTablet()) {
            View homeButton = findViewById(R.id.icHome);
            if (homeButton != null) {
                homeButton.setOnClickListener(new ViewClickListener(this, 1));
            }
            View pageSliderButton = findViewById(R.id.icPageSlider);
            if (pageSliderButton != null) {
                pageSliderButton.setOnClickListener(new TargetClickListener(this, 1));
            }
        }
        else{
            View backButton = findViewById(R.id.back);
            if (backButton != null) {
                backButton.setOnClickListener(new BackClickDispatcher(this, 1));
            }
        }
        bottomBar = findViewById(R.id.bottom);
        View tocButton = findViewById(R.id.tools_toc);
        if (tocButton != null) {
            tocButton.setOnClickListener(new MultiClickListener(this, 3));
        }
        listenButton = findViewById(R.id.iv_tools_listen);
        if (listenButton != null) {
            listenButton.setOnClickListener(new DispatchClickListener(this, 2));
        }
        switchSfButton = findViewById(R.id.tools_switch_to_sf);
        if (switchSfButton != null) {
            switchSfButton.setOnClickListener(new PageActionClickListener(this, 2));
        }
        switchSfSpace = findViewById(R.id.tools_switch_to_sf_blank_space);
        View moreToolsButton = findViewById(R.id.tools_more);
        if (moreToolsButton != null) {
            moreToolsButton.setOnClickListener(new ClickHandler(this, 1));
        }
        shareButton = findViewById(R.id.tools_share);
        if (shareButton != null) {
            shareButton.setOnClickListener(new ToolbarClickListener(this, 0));
        }
        radioButton = findViewById(R.id.tools_radio);
        if (radioButton != null) {
            // Opens the issue's radio, as the listen button does.
            radioButton.setOnClickListener(new DispatchClickListener(this, 2));
        }
        bookmarkButton = findViewById(R.id.tools_bookmark);
        if (bookmarkButton != null) {
            bookmarkButton.setOnClickListener(new ToolbarClickDispatcher(this, 0));
        }
        // Starts in single-page mode, so the button shows the double-page icon.
        setDoublePage(false);
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Turns the tablet home button into a back button: arrow icon, a click that runs the hosting
     * activity's back handling, and a matching accessibility description.
     */
    public final void updateHomeButton() {
        ImageView homeView = findViewById(R.id.icHome);
        if (homeView != null) {
            homeView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp));
            homeView.setOnClickListener(v -> app.navigation.BaseRouter.getActivity(getContext()).onBackPressed());
            homeView.setContentDescription(getContext().getString(R.string.back_desc));
        }
    }

    public void setBottomVisibility(boolean visibility) {
        setBottomVisibility(visibility, visibility);
    }

    public void setBottomVisibility(boolean visibility, boolean pageSliderVisibility) {
        if (bottomBar != null) {
            bottomBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        if (pageSlider != null) {
            pageSlider.setVisibility(pageSliderVisibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setTopVisibility(boolean visibility) {
        // INVISIBLE keeps the top bar's space, so the content below does not shift when it is
        // hidden.
        topContainer.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public final void postAction(ToolbarItem.ToolbarAction action, View actor) {
        EventBus.bus.post(new ToolbarItem(action, actor));
    }

    public final void updateTitle(boolean doublePage) {
        if (positionView != null) {
            positionView.setVisibility(VISIBLE);
            IssueLayout layout = item.issueLayout;
            // Without a layout or any pages, only the date is shown, in the else branch below.
            if ((layout != null && layout.getPages(false) != null && item.issueLayout.getPages(false).size() > 0)) {
                // zoomLevel is treated as 1-based: 1 selects the first page; a value of 0 or above
                // the page count makes get throw.
                Page curPage = item.issueLayout.getPages(false).get(item.zoomLevel - 1);
                String pageString;
                // Single-page mode and half pages show one number; a full spread in double-page
                // mode shows two, and their order depends on access. For page number 4 in a 20
                // page issue, the spread arguments are (5, 4, 20) with access and (4, 5, 20)
                // without.
                if (!doublePage || curPage.isRightHalf() || curPage.isLeftHalf()) {
                    pageString = String.format(getContext().getString(R.string.title_page), curPage.number, item.getPageCount());
                } else {
                    if (item.hasAccess()) {
                        pageString = String.format(getContext().getString(R.string.title_page_spread), curPage.number + 1, curPage.number, item.getPageCount());
                    } else {
                        pageString = String.format(getContext().getString(R.string.title_page_spread), curPage.number, curPage.number + 1, item.getPageCount());
                    }
                }
                // With an empty or null date only the page text is shown; otherwise both are
                // joined with a middle dot.
                positionView.setText(TextUtils.isEmpty(dateText) ? pageString : String.format("%1$s · %2$s", dateText, pageString));

                if (pageSlider != null) {
                    pageSlider.resetAndShow();
                }
            } else {
                positionView.setText(dateText);
            }
        }
    }

    /**
     * On tablets one view is aligned to its parent's right edge: the home button when the item has
     * access, the top-right container when it does not.
     */
    public void setItem(MyLibraryItem item) {
        this.item = item;
        if (DeviceUtils.isTablet()) {
            View homeView;
            if (item.hasAccess()) {
                homeView = findViewById(R.id.icHome);
            } else {
                homeView = findViewById(R.id.pageViewToolbarTopRight);
            }
            if (homeView != null) {
                ((RelativeLayout.LayoutParams) homeView.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT);
            }
        }

        // The white masthead is used only online and the colour one only offline; if the file for
        // the current state is missing, the masthead is left as it was.
        boolean isOnline = NetworkUtils.isConnected();
        if (this.item.getWhiteMastheadFile().exists() && isOnline) {
            setMastHead(this.item.getWhiteMastheadFile());
        } else if (this.item.getColorMastheadFile().exists() && !isOnline) {
            setMastHead(this.item.getColorMastheadFile());
        }

        // The date uses the date_format_1 resource in the default locale; the title is then
        // refreshed in single-page form.
        dateText = this.item.formatIssueDate(getResources().getString(R.string.date_format_1), Locale.getDefault());
        updateTitle(false);

    }

    /**
     * The icon shows the opposite mode: the single-page icon while in double-page mode, and the
     * reverse.
     */
    public void setDoublePage(boolean isDouble) {
        if (pageModeButton != null) {
            pageModeButton.setImageResource(isDouble ? R.drawable.i_singlepage : R.drawable.i_doublepage);
        }
    }

    public void setDoublePageVisibility(boolean enabled) {
        if (pageModeButton != null) {
            pageModeButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setMastHead(File imgFile) {
        if (mastheadView != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                // A failed decode returns null; throwing sends it down the same catch path as any
                // other decode error.
                if (bitmap == null) {
                    throw new IllegalStateException("Masthead could not be decoded: " + imgFile.getAbsolutePath());
                }
                mastheadView.setImageBitmap(bitmap);
                mastheadView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            } catch (Throwable e) {
                Logger.log(e);
                mastheadView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

}
