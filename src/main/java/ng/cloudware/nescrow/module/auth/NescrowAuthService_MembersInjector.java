/*
 * Fills NescrowAuthService's injected fields. injectMembers runs the BaseService injector first,
 * then sets API and mAuthHelper, fetching a fresh value from each provider on every call.
 */
package ng.cloudware.nescrow.module.auth;

import dagger.MembersInjector;

import javax.inject.Provider;

import ng.cloudware.nescrow.helper.AuthHelper;
import ng.cloudware.nescrow.module.auth.api.Api;
import ng.kingsley.android.app.BaseService;

public final class NescrowAuthService_MembersInjector implements MembersInjector<NescrowAuthService>
{
    private final MembersInjector<BaseService> supertypeInjector;
    private final Provider<Api> APIProvider;
    private final Provider<AuthHelper> mAuthHelperProvider;

    public NescrowAuthService_MembersInjector(MembersInjector<BaseService> supertypeInjector, Provider<Api> APIProvider, Provider<AuthHelper> mAuthHelperProvider)
    {
        // These asserts run only when the JVM has assertions enabled.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert APIProvider != null;
        this.APIProvider = APIProvider;
        assert mAuthHelperProvider != null;
        this.mAuthHelperProvider = mAuthHelperProvider;
    }

    @Override
    public void injectMembers(NescrowAuthService instance)
    {
        if (instance == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base class members are injected before this class's own.
        supertypeInjector.injectMembers(instance);
        // Assigns the fields directly, which needs them visible from this package rather than
        // private.
        instance.API = APIProvider.get();
        instance.mAuthHelper = mAuthHelperProvider.get();
    }

    public static MembersInjector<NescrowAuthService> create(MembersInjector<BaseService> supertypeInjector, Provider<Api> APIProvider, Provider<AuthHelper> mAuthHelperProvider)
    {
        return new NescrowAuthService_MembersInjector(supertypeInjector, APIProvider, mAuthHelperProvider);
    }
}
