/*
 * Drives NescrowAuthService's authenticator through Tests.authenticate, against the API
 * replacement and Robolectric's AccountManager. It covers adding an account, answering token
 * requests from a stored token or a stored PIN, and token labels and features.
 */
package ng.cloudware.nescrow.module.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ng.cloudware.nescrow.Tests;
import ng.cloudware.nescrow.helper.AuthHelper;
import ng.cloudware.nescrow.model.AuthInfo;
import ng.cloudware.nescrow.module.auth.ui.AuthActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The authenticator as the account manager reaches it, through NescrowAuthService.onBind.
 */
@RunWith(RobolectricTestRunner.class)
public class NescrowAuthenticatorTest {
    /**
     * Each test uses its own phone number, because the API replacement keeps running, with its
     * registered users, from one test to the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final String type = app.getString(R.string.nescrow_uid);
    private final AccountManager accounts = AccountManager.get(app);

    @Before
    public void startApi() throws Exception {
        // Only the first call starts the server; later calls find it running and return.
        Tests.startApi();
    }

    private Bundle getAuthToken(Account account) throws Exception {
        // access_full is the token type that AuthActivity stores on login, where AuthActivityTest
        // reads it back.
        return Tests.authenticate((a, response) -> a.getAuthToken(response, account, "access_full", new Bundle()));
    }

    @Test
    public void addAccountOpensTheLoginScreenOnlyWhileThereIsNoAccount() throws Exception {
        // With no account of this type, addAccount answers with an intent for AuthActivity.
        Intent intent = Tests.authenticate((a, response) -> a.addAccount(response, type, null, null, new Bundle()))
                .getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        // The default false makes the check fail if the extra is missing, so the extra must be
        // present and true.
        assertTrue(intent.getBooleanExtra(AuthActivity.KEY_NEW_ACCOUNT, false));

        // The password slot holds the PIN; this single account is enough to reach the limit.
        accounts.addAccountExplicitly(new Account("2348020000001", type), "1234", null);
        Bundle refused = Tests.authenticate((a, response) -> a.addAccount(response, type, null, null, new Bundle()));
        // The refusal arrives as a result bundle holding a message from the app's strings, not
        // through onError, whose bundle in Tests holds no message, and it carries no intent.
        assertEquals(app.getString(R.string.account_limit_reached), refused.getString(AccountManager.KEY_ERROR_MESSAGE));
        assertFalse(refused.containsKey(AccountManager.KEY_INTENT));
    }

    @Test
    public void getAuthTokenReturnsTheStoredToken() throws Exception {
        Account account = new Account("2348020000002", type);
        accounts.addAccountExplicitly(account, "1234", null);
        // This phone is never registered on the server, so the token can only come from the
        // account store.
        accounts.setAuthToken(account, "access_full", "stored-token");
        assertEquals("stored-token", getAuthToken(account).getString(AccountManager.KEY_AUTHTOKEN));
    }

    @Test
    public void getAuthTokenLogsInWithTheStoredPin() throws Exception {
        // The stored password must match the registered PIN for the login to succeed.
        Tests.registerUser("2348020000003", "user3@example.com", "4321");
        Account account = new Account("2348020000003", type);
        accounts.addAccountExplicitly(account, "4321", null);

        String token = getAuthToken(account).getString(AccountManager.KEY_AUTHTOKEN);
        // The token carries the user's details, decoded by AuthHelper with a fresh Gson; the name
        // Ada Obi comes from the fixed fields in registerUser.
        AuthInfo user = new AuthHelper(new Gson()).decodeToken(token);
        assertEquals("2348020000003", user.getPhone());
        assertEquals("user3@example.com", user.getEmail());
        assertEquals(AuthInfo.Role.USER, user.getRole());
        assertEquals("Ada Obi", user.getName());
        assertEquals("NGN", user.getCurrency());
    }

    @Test
    public void getAuthTokenSendsTheUserToLogInWhenTheStoredPinIsRefused() throws Exception {
        Tests.registerUser("2348020000004", "user4@example.com", "4321");
        Account account = new Account("2348020000004", type);
        // A stored PIN of 0000 differs from the registered 4321, so the login with it fails.
        accounts.addAccountExplicitly(account, "0000", null);

        // Instead of an error, the answer is an intent to AuthActivity for the existing account,
        // with the phone number passed as KEY_ACCOUNT_NAME.
        Intent intent = getAuthToken(account).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        // The default true makes the check fail if the extra is missing, so the extra must be
        // present and false.
        assertFalse(intent.getBooleanExtra(AuthActivity.KEY_NEW_ACCOUNT, true));
        assertEquals("2348020000004", intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
    }

    @Test
    public void labelsAndFeatures() throws Exception {
        // A known type gets its label from the app's strings, while any other type gets "Access of
        // type " followed by its name, as read_only shows.
        assertEquals(app.getString(R.string.label_access_level_full), Tests.authenticate(
                (a, response) -> a.getAuthTokenLabel(response, "access_full")).getString(AccountManager.KEY_AUTH_TOKEN_LABEL));
        assertEquals("Access of type read_only", Tests.authenticate(
                (a, response) -> a.getAuthTokenLabel(response, "read_only")).getString(AccountManager.KEY_AUTH_TOKEN_LABEL));
        // The default true makes a missing KEY_BOOLEAN_RESULT fail the check; the answer is false
        // for feature f, even on an account that was never added.
        assertFalse(Tests.authenticate((a, response) -> a.hasFeatures(response, new Account("x", type), new String[] {"f"}))
                .getBoolean(AccountManager.KEY_BOOLEAN_RESULT, true));
    }
}
