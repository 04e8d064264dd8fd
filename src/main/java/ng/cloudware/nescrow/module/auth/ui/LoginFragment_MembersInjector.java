/*
 * Fills LoginFragment's injected field. It injects the BaseSupportFragment members first, then
 * sets API from its provider. Both providers are checked non-null only when assertions are
 * enabled.
 */
package ng.cloudware.nescrow.module.auth.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import ng.cloudware.nescrow.module.auth.api.Api;
import ng.kingsley.android.app.BaseSupportFragment;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final MembersInjector<BaseSupportFragment> supertypeInjector;
  private final Provider<Api> APIProvider;

  public LoginFragment_MembersInjector(
      MembersInjector<BaseSupportFragment> supertypeInjector, Provider<Api> APIProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert APIProvider != null;
    this.APIProvider = APIProvider;
  }

  @Override
  public void injectMembers(LoginFragment instance) {  
    // Fails fast with a clear message instead of injecting into null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class members are injected before the subclass field, so the supertype is complete
    // first.
    supertypeInjector.injectMembers(instance);
    instance.API = APIProvider.get();
  }

  public static MembersInjector<LoginFragment> create(
      MembersInjector<BaseSupportFragment> supertypeInjector, Provider<Api> APIProvider) {  
    return new LoginFragment_MembersInjector(supertypeInjector, APIProvider);
  }
}
