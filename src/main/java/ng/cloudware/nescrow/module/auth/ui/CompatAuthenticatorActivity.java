/*
 * Carries an account manager request through the screen's life. The response object is taken from
 * the launching intent in onCreate, a subclass stores its answer with
 * setAccountAuthenticatorResult, and finish passes that answer, or a cancel error, to the
 * response.
 */
package ng.cloudware.nescrow.module.auth.ui;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

import ng.kingsley.android.app.BaseActivity;

/**
 * What android.accounts.AccountAuthenticatorActivity does, on the app's own base activity: the
 * result set with setAccountAuthenticatorResult is handed to the authenticator's response when
 * the activity finishes, or a cancel when none was set.
 */
public abstract class CompatAuthenticatorActivity extends BaseActivity {
    private AccountAuthenticatorResponse mAccountAuthenticatorResponse;
    private Bundle mResultBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountAuthenticatorResponse =
                getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (mAccountAuthenticatorResponse != null) {
            // Tells the waiting caller that the request is still in progress while the user works
            // on the screen.
            mAccountAuthenticatorResponse.onRequestContinued();
        }
    }

    /**
     * The bundle is read only in finish, so it must be set before finish is called; a later call
     * has no effect.
     */
    public final void setAccountAuthenticatorResult(Bundle result) {
        mResultBundle = result;
    }

    @Override
    public void finish() {
        if (mAccountAuthenticatorResponse != null) {
            if (mResultBundle != null) {
                mAccountAuthenticatorResponse.onResult(mResultBundle);
            } else {
                mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            // Cleared so that a second call to finish sends nothing more to the response.
            mAccountAuthenticatorResponse = null;
        }
        super.finish();
    }
}
