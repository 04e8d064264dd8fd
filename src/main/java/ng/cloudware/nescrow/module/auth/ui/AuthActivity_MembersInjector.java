/*
 * Fills AuthActivity's injected field. It injects the CompatAuthenticatorActivity members first,
 * then sets mAuth from its provider.
 */
package ng.cloudware.nescrow.module.auth.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import ng.cloudware.nescrow.helper.AuthHelper;

public final class AuthActivity_MembersInjector implements MembersInjector<AuthActivity> {
  private final MembersInjector<CompatAuthenticatorActivity> supertypeInjector;
  private final Provider<AuthHelper> mAuthProvider;

  public AuthActivity_MembersInjector(
      MembersInjector<CompatAuthenticatorActivity> supertypeInjector, Provider<AuthHelper> mAuthProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mAuthProvider != null;
    this.mAuthProvider = mAuthProvider;
  }

  @Override
  public void injectMembers(AuthActivity instance) {  
    // Fails fast with a clear message instead of injecting into null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members go first so the base class fields are ready before the subclass field.
    supertypeInjector.injectMembers(instance);
    instance.mAuth = mAuthProvider.get();
  }

  public static MembersInjector<AuthActivity> create(
      MembersInjector<CompatAuthenticatorActivity> supertypeInjector, Provider<AuthHelper> mAuthProvider) {  
    return new AuthActivity_MembersInjector(supertypeInjector, mAuthProvider);
  }
}
