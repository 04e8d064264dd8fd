/*
 * Wraps ApplicationModule.provideGson as a Factory, so that the graph obtains Gson through get,
 * with the same null guard as the Application factory.
 */
package ng.kingsley.android.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;

/**
 * Every get() asks the module again; the component wraps this factory to keep one instance.
 */
public final class ApplicationModule_ProvideGsonFactory implements Factory<Gson> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideGsonFactory(ApplicationModule module) {
    // Null is caught here only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    Gson provided = module.provideGson();
    // As written, provideGson returns new Gson and is never null, so this is reached only if that
    // method changes.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Gson> create(ApplicationModule module) {
    return new ApplicationModule_ProvideGsonFactory(module);
  }
}
