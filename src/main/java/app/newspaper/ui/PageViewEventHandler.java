/*
 * Consumes RxJava events by type. Type 0 handles toolbar taps for a newspaper view, and any other
 * type stores each value into a KeyUtils field. For type 0 the toolbar action picks one branch:
 * open the panel or drawer, show a page slider, jump to the current article's page, switch between
 * single and double page, return to page or text view, open issue details, toggle favourite,
 * change the font size, or show the action dialog with chosen options. Toolbars and the navigation
 * panel are refreshed after every action, whether it succeeded or failed.
 */
package app.newspaper.ui;

import android.view.Gravity;
import android.view.View;

import bus.KeyUtils;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.zubeteandroid.R;
import device.DeviceUtils;
import app.events.ToolbarItem;
import app.events.ToolbarItem.ToolbarAction;
import typography.FontSizeManager;
import issue.layout.Article;
import app.consumers.MyLibraryItem;
import logging.Logger;
import popups.DialogFragmentBase;

public final class PageViewEventHandler implements io.reactivex.rxjava3.functions.Consumer {
    public final int type;
    public final Object target;

    public PageViewEventHandler(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        int i = this.type;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                NewspaperView newspaperView = (NewspaperView) obj2;
                ToolbarItem toolbarItem = (ToolbarItem) obj;
                String str = NewspaperView.pendingArticleId;
                ToolbarAction toolbarAction = toolbarItem.kind;
                try {
                    // Each branch calls equals on the constant, so a null kind matches no branch
                    // and only leads to the refresh.
                    if (ToolbarAction.Title.equals(toolbarAction)) {
                        newspaperView.setPanelShown(true);
                        // The drawer opens only while the router holds no fragment; it opens on
                        // the right for right-to-left reading and on the left otherwise.
                        if (!newspaperView.flowRouter.hasFragments()) {
                            newspaperView.drawerLayout.openDrawer(newspaperView.isRightToLeft ? Gravity.RIGHT : Gravity.LEFT);
                        }
                    } else if (ToolbarAction.PageSlider.equals(toolbarAction)) {
                        View view = toolbarItem.view;
                        // The popup uses a context themed with the base day/night style, and only
                        // tablets get the dropdown animation.
                        androidx.appcompat.view.ContextThemeWrapper themedContext = new androidx.appcompat.view.ContextThemeWrapper(view.getContext(), R.style.Theme_Pressreader_Base_DayNight);
                        DialogFragmentBase pageSliderPopup = new DialogFragmentBase(themedContext, new PageSelectListener(newspaperView));
                        if (DeviceUtils.isTablet()) {
                            pageSliderPopup.setAnimationStyle(R.style.DropdownPopupAnimation);
                        }
                        pageSliderPopup.showAsDropDown(view);
                        pageSliderPopup.bind(newspaperView.issue);
                    } else if (ToolbarAction.SetCurrentPage.equals(toolbarAction)) {
                        // With no current article the page is left as it is; a null top fragment
                        // throws, and the catch below logs and reports it.
                        Article article = newspaperView.flowRouter.getTopFragment().currentArticle;
                        if (article != null) {
                            newspaperView.renderView.setCurrentPage(article.bodyRect);
                        }
                    } else if (ToolbarAction.PageMode.equals(toolbarAction)) {
                        // When double-page view is active, the saved preference switches to single
                        // page, and phones also force single page on. The call then goes to
                        // showSinglePage; the branch below does the reverse.
                        if (!newspaperView.isSinglePageView()) {
                            if (!newspaperView.isSinglePageView()) {
                                MyLibraryItem myLibraryItem = newspaperView.issue;
                                if (myLibraryItem != null) {
                                    // These preferences are keyed by the issue's cid; with no
                                    // issue, only the view switches and nothing is stored.
                                    newspaperView.settings.setDoublePageEnabled(myLibraryItem.getCid(), false);
                                    if (!DeviceUtils.isTablet()) {
                                        newspaperView.settings.setSinglePageEnabled(newspaperView.issue.getCid(), true);
                                    }
                                }
                                newspaperView.showSinglePage();
                            }
                        } else if (newspaperView.isSinglePageView()) {
                            MyLibraryItem myLibraryItem2 = newspaperView.issue;
                            if (myLibraryItem2 != null) {
                                newspaperView.settings.setDoublePageEnabled(myLibraryItem2.getCid(), true);
                                if (!DeviceUtils.isTablet()) {
                                    newspaperView.settings.setSinglePageEnabled(newspaperView.issue.getCid(), false);
                                }
                            }
                            newspaperView.showDoublePage();
                        }
                    } else if (ToolbarAction.PageView.equals(toolbarAction)) {
                        RouterFragment routerFragment = newspaperView.flowRouter;
                        // Every router fragment is popped so the page view shows; on phones the
                        // navigation panel is also hidden.
                        if (routerFragment != null && routerFragment.hasFragments()) {
                            newspaperView.flowRouter.popAllFragments();
                        }
                        if (!DeviceUtils.isTablet()) {
                            newspaperView.hideNavigationPanel();
                        }
                    } else if (ToolbarAction.TextView.equals(toolbarAction)) {
                        newspaperView.openArticle(null);
                        if (!DeviceUtils.isTablet()) {
                            newspaperView.hideNavigationPanel();
                        }
                    } else if (ToolbarAction.Radio.equals(toolbarAction)) {
                        newspaperView.openIssueDetails();
                    } else if (ToolbarAction.Favorites.equals(toolbarAction)) {
                        newspaperView.toggleFavourite();
                    } else if (ToolbarAction.FontIncrease.equals(toolbarAction)) {
                        RouterFragment routerFragment2 = newspaperView.flowRouter;
                        // Font size changes only while the router holds a fragment, and it is the
                        // shared FontSizeManager instance that changes.
                        if (routerFragment2 != null && routerFragment2.hasFragments()) {
                            newspaperView.flowRouter.getClass();
                            FontSizeManager.getInstance().increase();
                        }
                    } else if (ToolbarAction.FontDecrease.equals(toolbarAction)) {
                        RouterFragment routerFragment3 = newspaperView.flowRouter;
                        if (routerFragment3 != null && routerFragment3.hasFragments()) {
                            newspaperView.flowRouter.getClass();
                            FontSizeManager.getInstance().decrease();
                        }
                    } else if (ToolbarAction.More.equals(toolbarAction)) {
                        // The three flags choose what the action dialog offers: More passes all
                        // true, Share sets only the second, and Bookmarks only the third.
                        newspaperView.showActionDialog(toolbarItem.view, true, true, true);
                    } else if (ToolbarAction.Share.equals(toolbarAction)) {
                        newspaperView.showActionDialog(toolbarItem.view, false, true, false);
                    } else if (ToolbarAction.Bookmarks.equals(toolbarAction)) {
                        newspaperView.showActionDialog(toolbarItem.view, false, false, true);
                    }
                } catch (Throwable th) {
                    // A failed action is logged and reported with its kind, message, issue title
                    // and date, and is not rethrown.
                    try {
                        Logger.logError(th);
                        // Building this message reads the issue's title and date, so a null issue
                        // makes reporting throw in turn.
                        newspaperView.crashReporter.report(new Throwable("NewspaperView.onPageViewEvent failed with action " + toolbarItem.kind.toString() + " " + th.getMessage() + " newspaper=" + newspaperView.issue.getTitle() + " " + newspaperView.issue.getIssueDate()));
                    } catch (Throwable th2) {
                        // If logging or reporting fails, the views are still refreshed before that
                        // second error propagates.
                        newspaperView.updateToolbars();
                        newspaperView.updateNavigationPanel();
                        throw th2;
                    }
                }
                newspaperView.updateToolbars();
                newspaperView.updateNavigationPanel();
                return;
            // Any other type writes each emitted value into the KeyUtils target's value field,
            // replacing the one before it.
            default:
                ((KeyUtils) obj2).value = obj;
                return;
        }
    }
}
