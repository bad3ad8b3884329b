/*
 * Supplies HttpConnectionFactory objects for dependency injection. Each get() takes a
 * ServiceReachability from the wrapped provider and builds a new factory around it, so no factory
 * is cached here.
 */
package app.catalog4;

import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.net.HttpConnectionFactory;

public final class ApiClientProvider implements dagger.internal.Provider {
   public final javax.inject.Provider<ServiceReachability> reachabilityProvider;

   public ApiClientProvider(javax.inject.Provider<ServiceReachability> reachabilityProvider) {
      this.reachabilityProvider = reachabilityProvider;
   }

   @Override
   public final Object get() {
      ServiceReachability reachability = this.reachabilityProvider.get();
      return new HttpConnectionFactory(reachability);
   }
}
