/*
 * Lets Android's AccountManager manage a single account of this app's type. addAccount refuses a
 * second account and otherwise returns an intent for AuthActivity. getAuthToken returns a cached
 * token, or logs in with the stored name and password through Api and builds a token from the
 * reply with AuthHelper. When that fails, it falls back to an AuthActivity intent. Property
 * editing and credential checks return null.
 */
package ng.cloudware.nescrow.module.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import ng.cloudware.nescrow.constants.AccountContract;
import ng.cloudware.nescrow.helper.AuthHelper;
import ng.cloudware.nescrow.model.AuthInfo;
import ng.cloudware.nescrow.module.auth.api.Api;
import ng.cloudware.nescrow.module.auth.api.AuthResponse;
import ng.cloudware.nescrow.module.auth.ui.AuthActivity;
import ng.kingsley.android.util.Log;

/**
 * AccountManager authenticator service
 *
 */

public class NescrowAuthenticator extends AbstractAccountAuthenticator
{
    private static final String TAG = NescrowAuthenticator.class.getSimpleName();

    private final Context mContext;

    private final Api API;

    private final AuthHelper mAuth;

    public NescrowAuthenticator(Context context, Api apiClient, AuthHelper authHelper)
    {
        super(context);
        mContext = context;
        API = apiClient;
        mAuth = authHelper;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String s)
    {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse authenticatorResponse, String accountType, String tokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException
    {
        Bundle result = new Bundle();

        //get the account manager
        AccountManager am = AccountManager.get(mContext);

        //retrieve a list of accounts (hopefully all of this nescrow type)
        Account[] accounts = am.getAccountsByType(mContext.getString(AccountContract.ACCOUNT_TYPE));

        // Any existing account of this type counts, so the limit is one account. The reply is then
        // an error code and message instead of an intent.
        if (accounts.length >= 1) //we already have an account
        {
            result.putInt(AccountManager.KEY_ERROR_CODE, 0);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, mContext.getString(R.string.account_limit_reached));
        }
        else
        {
            //we want to add a new account
            Intent intent = new Intent(mContext, AuthActivity.class);
            // KEY_NEW_ACCOUNT set to true asks AuthActivity to create an account. The
            // authenticator response is passed along so the activity can return its result to
            // AccountManager.
            intent.putExtra(AuthActivity.KEY_NEW_ACCOUNT, true);
            intent.putExtra(AuthActivity.KEY_OPTIONS, options);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, authenticatorResponse);

            // A bundle holding KEY_INTENT makes AccountManager start that activity for the caller.
            result.putParcelable(AccountManager.KEY_INTENT, intent);
        }
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) throws NetworkErrorException
    {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException
    {
        Bundle result = new Bundle();

        AccountManager am = AccountManager.get(mContext);

        // Returns the token cached in AccountManager for this type, or null, which sends control
        // into the login path.
        String authToken = am.peekAuthToken(account, authTokenType);

        if (TextUtils.isEmpty(authToken))
        {
            try
            {
                // The account name serves as the login identifier and the stored password as its
                // secret.
                AuthResponse signInResponse = API.login(account.name, am.getPassword(account), null).get();
                // A refused login (the stored PIN no longer matches) gives no token, so the user is
                // sent to log in again below.
                if (signInResponse.isSuccess())
                {
                    AuthInfo authInfo = new AuthInfo(
                            signInResponse.getPhone(),
                            signInResponse.getEmail(),
                            signInResponse.getRole(),
                            signInResponse.getName(),
                            signInResponse.getCurrency()
                    );
                    // The token is this AuthInfo encoded by AuthHelper, so a holder of the token
                    // can decode the user's details back from it.
                    authToken = mAuth.makeToken(authInfo);
                }
            }
            catch (Exception e)
            {
                // Any failure, including a network error, is logged and leaves authToken empty, so
                // the user is sent to AuthActivity below.
                Log.e(TAG, "Exception while retrieving auth token from server", e);
            }
        }
        if (!TextUtils.isEmpty(authToken))
        {
            //we have a valid auth token, we can return it now
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        }
        else
        {
            //we have to send the user off to the authentication activity
            Intent intent = new Intent(mContext, AuthActivity.class);
            // False marks a re-login of an existing account, whose name is passed along with it.
            intent.putExtra(AuthActivity.KEY_NEW_ACCOUNT, false);
            intent.putExtra(AuthActivity.KEY_OPTIONS, options);
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

            result.putParcelable(AccountManager.KEY_INTENT, intent);
        }
        return result;
    }

    @Override
    public String getAuthTokenLabel(String tokenType)
    {
        // Example: "access_full" gives the full-access label, while any other type, say "read", is
        // formatted into the generic label.
        switch (tokenType)
        {
            case AccountContract.ACCESS_LEVEL_FULL:
                return mContext.getString(AccountContract.LABEL_ACCESS_LEVEL_FULL);
            default:
                return mContext.getString(R.string.label_access_level_other, tokenType);
        }
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) throws NetworkErrorException
    {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] strings) throws NetworkErrorException
    {
        // No features are supported, so every feature query answers false.
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
