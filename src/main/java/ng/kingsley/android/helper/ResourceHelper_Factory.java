/*
 * Hands out a new ResourceHelper wrapped around the Application from the stored provider each time
 * get runs; create is a static shortcut to the constructor.
 */
package ng.kingsley.android.helper;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResourceHelper_Factory implements Factory<ResourceHelper> {
  private final Provider<Application> contextProvider;

  public ResourceHelper_Factory(Provider<Application> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ResourceHelper get() {
    // With no caching, two calls yield two distinct helpers.
    return new ResourceHelper(contextProvider.get());
  }

  public static Factory<ResourceHelper> create(Provider<Application> contextProvider) {
    return new ResourceHelper_Factory(contextProvider);
  }
}
