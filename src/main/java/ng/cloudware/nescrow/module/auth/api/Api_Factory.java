/*
 * Dagger factory that builds a new Api on each get, passing it the Application from the supplied
 * provider. The provider is checked non-null only when assertions are enabled.
 */
package ng.cloudware.nescrow.module.auth.api;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Api_Factory implements Factory<Api> {
  private final Provider<Application> contextProvider;

  public Api_Factory(Provider<Application> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Api get() {  
    return new Api(contextProvider.get());
  }

  public static Factory<Api> create(Provider<Application> contextProvider) {  
    return new Api_Factory(contextProvider);
  }
}
