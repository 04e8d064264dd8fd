/*
 * Builds a new PersistenceHelper on each get call from an Application and a Gson, both pulled from
 * the providers passed in, so their lifetime is decided by whoever supplies them.
 */
package ng.kingsley.android.helper;

import android.app.Application;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersistenceHelper_Factory implements Factory<PersistenceHelper> {
  private final Provider<Application> contextProvider;
  private final Provider<Gson> gsonProvider;

  public PersistenceHelper_Factory(
      Provider<Application> contextProvider, Provider<Gson> gsonProvider) {
    // The asserts only run when assertions are enabled; otherwise a null provider surfaces as an
    // exception inside get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PersistenceHelper get() {
    // Both providers are queried again on every call, so nothing is cached here.
    return new PersistenceHelper(contextProvider.get(), gsonProvider.get());
  }

  public static Factory<PersistenceHelper> create(
      Provider<Application> contextProvider, Provider<Gson> gsonProvider) {
    return new PersistenceHelper_Factory(contextProvider, gsonProvider);
  }
}
