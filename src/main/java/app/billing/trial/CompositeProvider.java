/*
 * A Dagger provider whose kind picks one of two objects to build. Each get() makes a new instance
 * from the current values of the two stored providers, cast to the types that object's constructor
 * takes.
 */
package app.billing.trial;

import javax.inject.Provider;

import app.ads.AdViewFactory;
import app.billing.BillingManager;
import app.catalog4.TrialEligibilityService;
import app.viewmodels.ArticlePreviewViewModel;
import analytics.CompositeAnalyticsTracker;

public final class CompositeProvider implements dagger.internal.Provider {
  // 0 builds the trial eligibility checker, any other value the article preview view model
  public final int kind;
  public final Provider first;
  public final Provider second;

  public CompositeProvider(Provider provider, Provider provider2, int i) {
    this.kind = i;
    this.first = provider;
    this.second = provider2;
  }

  @Override
  public final Object get() {
    switch (this.kind) {
      case 0:
        // If the first provider yields something other than a BillingManager, or the second
        // something other than a TrialEligibilityService, the cast throws ClassCastException here.
        return new TrialEligibilityFacade((BillingManager) this.first.get(), (TrialEligibilityService) this.second.get());
      default:
        return new ArticlePreviewViewModel((CompositeAnalyticsTracker) this.first.get(), (AdViewFactory) this.second.get());
    }
  }
}
