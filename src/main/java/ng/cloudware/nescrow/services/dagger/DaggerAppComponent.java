/*
 * Implements AppComponent by wiring providers and members-injectors for the auth screens, the auth
 * service and their helpers. The Builder must receive an ApplicationModule before build(), which
 * hands it to the private constructor. initialize then creates every provider once, in dependency
 * order, and each inject method delegates to its matching members-injector. Providers wrapped in
 * ScopedProvider return one instance for the component's lifetime.
 */
package ng.cloudware.nescrow.services.dagger;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import ng.cloudware.nescrow.helper.AuthHelper;
import ng.cloudware.nescrow.helper.AuthHelper_Factory;
import ng.cloudware.nescrow.module.auth.NescrowAuthService;
import ng.cloudware.nescrow.module.auth.NescrowAuthService_MembersInjector;
import ng.cloudware.nescrow.module.auth.api.Api;
import ng.cloudware.nescrow.module.auth.api.Api_Factory;
import ng.cloudware.nescrow.module.auth.ui.AuthActivity;
import ng.cloudware.nescrow.module.auth.ui.AuthActivity_MembersInjector;
import ng.cloudware.nescrow.module.auth.ui.LoginFragment;
import ng.cloudware.nescrow.module.auth.ui.LoginFragment_MembersInjector;
import ng.cloudware.nescrow.module.auth.ui.SignupFragment;
import ng.cloudware.nescrow.module.auth.ui.SignupFragment_MembersInjector;
import ng.kingsley.android.dagger.modules.ApplicationModule;
import ng.kingsley.android.dagger.modules.ApplicationModule_ProvideApplicationContextFactory;
import ng.kingsley.android.dagger.modules.ApplicationModule_ProvideGsonFactory;
import ng.kingsley.android.util.Flash;
import ng.kingsley.android.util.Flash_Factory;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Application> provideApplicationContextProvider;

  private Provider<Api> apiProvider;

  private MembersInjector<LoginFragment> loginFragmentMembersInjector;

  private Provider<Flash> flashProvider;

  private MembersInjector<SignupFragment> signupFragmentMembersInjector;

  private Provider<Gson> provideGsonProvider;

  private Provider<AuthHelper> authHelperProvider;

  private MembersInjector<NescrowAuthService> nescrowAuthServiceMembersInjector;

  private MembersInjector<AuthActivity> authActivityMembersInjector;

  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters here: each provider is created after the providers it consumes. For example,
   * apiProvider needs provideApplicationContextProvider, so moving that line below it would pass
   * null into the Api factory.
   */
  private void initialize(final Builder builder) {  
    // ScopedProvider caches the first result, so Api and Flash share one application context.
    this.provideApplicationContextProvider = ScopedProvider.create(ApplicationModule_ProvideApplicationContextFactory.create(builder.applicationModule));
    this.apiProvider = ScopedProvider.create(Api_Factory.create(provideApplicationContextProvider));
    // MembersInjectors.noOp() fills the supertype-injector slot, so no inherited fields are
    // injected before LoginFragment's own fields.
    this.loginFragmentMembersInjector = LoginFragment_MembersInjector.create(MembersInjectors.noOp(), apiProvider);
    this.flashProvider = ScopedProvider.create(Flash_Factory.create(provideApplicationContextProvider));
    this.signupFragmentMembersInjector = SignupFragment_MembersInjector.create(MembersInjectors.noOp(), apiProvider, flashProvider);
    this.provideGsonProvider = ScopedProvider.create(ApplicationModule_ProvideGsonFactory.create(builder.applicationModule));
    // AuthHelper is not wrapped in ScopedProvider, so each injection gets a new AuthHelper, while
    // all of them share the single cached Gson.
    this.authHelperProvider = AuthHelper_Factory.create(provideGsonProvider);
    this.nescrowAuthServiceMembersInjector = NescrowAuthService_MembersInjector.create(MembersInjectors.noOp(), apiProvider, authHelperProvider);
    this.authActivityMembersInjector = AuthActivity_MembersInjector.create(MembersInjectors.noOp(), authHelperProvider);
  }

  @Override
  public void inject(LoginFragment loginFragment) {
    loginFragmentMembersInjector.injectMembers(loginFragment);
  }

  @Override
  public void inject(SignupFragment signupFragment) {
    signupFragmentMembersInjector.injectMembers(signupFragment);
  }

  @Override
  public void inject(NescrowAuthService authService) {
    nescrowAuthServiceMembersInjector.injectMembers(authService);
  }

  @Override
  public void inject(AuthActivity authActivity) {
    authActivityMembersInjector.injectMembers(authActivity);
  }

  /**
   * Collects the single required module. applicationModule() rejects null with
   * NullPointerException, and build() throws IllegalStateException if it was never called.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;
  
    private Builder() {  
    }
  
    public AppComponent build() {  
      if (applicationModule == null) {
        throw new IllegalStateException("applicationModule must be set");
      }
      return new DaggerAppComponent(this);
    }
  
    public Builder applicationModule(ApplicationModule applicationModule) {  
      if (applicationModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.applicationModule = applicationModule;
      return this;
    }
  }
}
