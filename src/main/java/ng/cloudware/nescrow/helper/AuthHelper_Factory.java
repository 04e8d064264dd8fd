/*
 * Provides AuthHelper to the injection graph. Each get() builds a fresh AuthHelper with a Gson
 * fetched from the provider at that moment, so this class caches nothing.
 */
package ng.cloudware.nescrow.helper;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthHelper_Factory implements Factory<AuthHelper>
{
    private final Provider<Gson> gsonProvider;

    public AuthHelper_Factory(Provider<Gson> gsonProvider)
    {
        assert gsonProvider != null;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public AuthHelper get()
    {
        return new AuthHelper(gsonProvider.get());
    }

    public static Factory<AuthHelper> create(Provider<Gson> gsonProvider)
    {
        return new AuthHelper_Factory(gsonProvider);
    }
}
