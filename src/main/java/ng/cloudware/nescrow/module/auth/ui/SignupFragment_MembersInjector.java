/*
 * Injects a SignupFragment: the supertype injector fills the BaseSupportFragment fields first,
 * then API and T are set from their providers, with get() called once per injection. The
 * constructor's null checks are assert statements, so they run only when assertions are enabled,
 * while a null instance always throws NullPointerException. create is a static factory that calls
 * the constructor with the same arguments.
 */
package ng.cloudware.nescrow.module.auth.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import ng.cloudware.nescrow.module.auth.api.Api;
import ng.kingsley.android.app.BaseSupportFragment;
import ng.kingsley.android.util.Flash;

public final class SignupFragment_MembersInjector implements MembersInjector<SignupFragment> {
  private final MembersInjector<BaseSupportFragment> supertypeInjector;

  private final Provider<Api> APIProvider;

  private final Provider<Flash> TProvider;

  public SignupFragment_MembersInjector(
      MembersInjector<BaseSupportFragment> supertypeInjector,
      Provider<Api> APIProvider,
      Provider<Flash> TProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert APIProvider != null;
    this.APIProvider = APIProvider;
    assert TProvider != null;
    this.TProvider = TProvider;
  }

  @Override
  public void injectMembers(SignupFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.API = APIProvider.get();
    instance.T = TProvider.get();
  }

  public static MembersInjector<SignupFragment> create(
      MembersInjector<BaseSupportFragment> supertypeInjector,
      Provider<Api> APIProvider,
      Provider<Flash> TProvider) {
    return new SignupFragment_MembersInjector(supertypeInjector, APIProvider, TProvider);
  }
}
