/*
 * Wraps ApplicationModule.provideApplicationContext as a Factory, so that the graph obtains the
 * Application through get, and a null from the module fails at once rather than later where it is
 * used.
 */
package ng.kingsley.android.dagger.modules;

import android.app.Application;

import dagger.internal.Factory;

/**
 * Every get() asks the module again; the component wraps this factory to keep one instance.
 */
public final class ApplicationModule_ProvideApplicationContextFactory implements Factory<Application> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideApplicationContextFactory(ApplicationModule module) {
    // Null is caught here only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {
    Application provided = module.provideApplicationContext();
    // The @Provides method is not @Nullable, so a null here, such as from a module built with a
    // null Application, becomes an immediate error.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Application> create(ApplicationModule module) {
    return new ApplicationModule_ProvideApplicationContextFactory(module);
  }
}
