/*
 * Supplies a new Flash built from the provided Application on every get call, with create as a
 * static shortcut to the constructor.
 */
package ng.kingsley.android.util;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Flash_Factory implements Factory<Flash> {
  private final Provider<Application> contextProvider;

  public Flash_Factory(Provider<Application> contextProvider) {
    // This null check runs only with assertions enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Flash get() {
    return new Flash(contextProvider.get());
  }

  public static Factory<Flash> create(Provider<Application> contextProvider) {
    return new Flash_Factory(contextProvider);
  }
}
