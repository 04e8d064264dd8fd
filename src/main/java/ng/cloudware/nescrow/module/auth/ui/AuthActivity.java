/*
 * Android authenticator screen that hosts the login flow and stores the result in AccountManager.
 * At first creation it adds a LoginFragment seeded with the launching Intent's extras. When login
 * succeeds, the fragment calls onAuthComplete with the server reply and the PIN as typed. That
 * method builds an AuthInfo, turns it into a token through AuthHelper, and then creates or updates
 * the account. It returns the account name, type and token both as the authenticator result and as
 * the RESULT_OK Intent.
 */
package ng.cloudware.nescrow.module.auth.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import javax.inject.Inject;

import ng.cloudware.nescrow.constants.AccountContract;
import ng.cloudware.nescrow.helper.AuthHelper;
import ng.cloudware.nescrow.model.AuthInfo;
import ng.cloudware.nescrow.module.auth.R;
import ng.cloudware.nescrow.module.auth.api.AuthResponse;
import ng.cloudware.nescrow.module.auth.dagger.AuthGraph;

public class AuthActivity extends CompatAuthenticatorActivity {
    public static final String KEY_NEW_ACCOUNT = "new_account";
    public static final String KEY_OPTIONS = "auth_options";
    @Inject
    AuthHelper mAuth;
    private AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before mAuth is used in onAuthComplete. It runs after super.onCreate.
        getAppComponent(AuthGraph.class).inject(this);
        setContentView(R.layout.layout_container);
        mAccountManager = AccountManager.get(getBaseContext());

        // Only on first creation: after a recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, LoginFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }

    public void onAuthComplete(AuthResponse result, String pin) {
        // The account is keyed by the phone number the server returns, not the one typed.
        final Account account = new Account(result.getPhone(), getString(AccountContract.ACCOUNT_TYPE));

        AuthInfo authInfo = new AuthInfo(result.getPhone(),
                result.getEmail(),
                result.getRole(),
                result.getName(),
                result.getCurrency());

        String token = mAuth.makeToken(authInfo);

        // A new account is added with the PIN as its password, and the full-access token is
        // cached. For an existing account only the stored PIN is replaced, and no token is set
        // here.
        if (getIntent().getBooleanExtra(KEY_NEW_ACCOUNT, false)) {
            mAccountManager.addAccountExplicitly(account, pin, null);
            mAccountManager.setAuthToken(account, AccountContract.ACCESS_LEVEL_FULL, token);
        } else {
            mAccountManager.setPassword(account, pin);
        }
        final Bundle b = new Bundle();
        b.putString(AccountManager.KEY_ACCOUNT_NAME, result.getPhone());
        b.putString(AccountManager.KEY_ACCOUNT_TYPE, getString(AccountContract.ACCOUNT_TYPE));
        b.putString(AccountManager.KEY_AUTHTOKEN, token);
        setAccountAuthenticatorResult(b);
        final Intent intent = new Intent();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }
}
