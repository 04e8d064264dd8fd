/*
 * Bound service that hands the account authenticator to Android. onCreate fills API and
 * mAuthHelper through AuthGraph, and each onBind wraps them in a new NescrowAuthenticator and
 * returns its binder.
 */
package ng.cloudware.nescrow.module.auth;

import android.content.Intent;
import android.os.IBinder;

import javax.inject.Inject;

import ng.cloudware.nescrow.helper.AuthHelper;
import ng.cloudware.nescrow.module.auth.api.Api;
import ng.cloudware.nescrow.module.auth.dagger.AuthGraph;
import ng.kingsley.android.app.BaseService;

/**
 * Service that provides the AccountManager access to authentication methods
 *
 */
public class NescrowAuthService extends BaseService
{
    @Inject
    Api API;

    @Inject
    AuthHelper mAuthHelper;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Injection has to happen here, before onBind reads the fields.
        getAppComponent(AuthGraph.class).inject(this);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Return an Authenticator instance
        return new NescrowAuthenticator(this, API, mAuthHelper).getIBinder();
    }

}
