/*
 * Drives AuthActivity as the account manager opens it, typing into the form and waiting on the
 * main looper while the login call runs against the API replacement. The checks cover the saved
 * account, token and results, a refused PIN, a returning account, and a login that carries on
 * after the screen is recreated.
 */
package ng.cloudware.nescrow.module.auth.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ng.cloudware.nescrow.Tests;
import ng.cloudware.nescrow.helper.AuthHelper;
import ng.cloudware.nescrow.module.auth.R;

import static ng.cloudware.nescrow.Tests.click;
import static ng.cloudware.nescrow.Tests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in on AuthActivity, opened with the intent that the authenticator hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String type = app.getString(R.string.nescrow_uid);
    private final AccountManager accounts = AccountManager.get(app);

    @Before
    public void startApi() throws Exception {
        // Starts the shared server only on the first call; users registered by earlier tests
        // remain, so each test here has its own phone and email.
        Tests.startApi();
    }

    /** Types and taps Log in, leaving the main looper, and so the answer, to the caller. */
    private static void logIn(Activity activity, String phone, String pin) {
        type(activity, R.id.phone, phone);
        type(activity, R.id.pin, pin);
        // Because the looper is not idled, a test can still act while the login is under way, for
        // example by recreating the screen.
        activity.findViewById(R.id.login).performClick();
    }

    @Test
    public void loginAddsTheAccountWithItsTokenAndHandsTheResultOn() throws Exception {
        Tests.registerUser("2348030000001", "login1@example.com", "1111");
        AuthActivity activity = Tests.openAuth(new Bundle()).get();
        logIn(activity, "2348030000001", "1111");
        // Waiting on isFinishing means that everything the login does before finish, including
        // saving the account, has already run.
        Tests.waitUntil(activity::isFinishing);

        // Index 0 assumes that the new account is the first of its type.
        Account account = accounts.getAccountsByType(type)[0];
        assertEquals("2348030000001", account.name);
        // The PIN is stored as typed, as the account's password, which getAuthToken later uses to
        // log in again.
        assertEquals("1111", accounts.getPassword(account));
        String token = accounts.peekAuthToken(account, "access_full");
        assertEquals("login1@example.com", new AuthHelper(new Gson()).decodeToken(token).getEmail());
        // The same token reaches three places: the account's stored token, the authenticator
        // response in Tests.answer, and the activity's result intent.
        assertEquals(token, Tests.answer.getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(token, shadowOf(activity).getResultIntent().getStringExtra(AccountManager.KEY_AUTHTOKEN));
    }

    @Test
    public void aWrongPinShowsTheServersReasonAndBringsTheFormBack() throws Exception {
        Tests.registerUser("2348030000002", "login2@example.com", "2222");
        AuthActivity activity = Tests.openAuth(new Bundle()).get();
        logIn(activity, "2348030000002", "9999");
        // A refused login leaves the activity open, so the wait is for the toast rather than for
        // finishing.
        Tests.waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Wrong phone number or PIN", ShadowToast.getTextOfLatestToast());
        // The form comes back with progress hidden and sign-up enabled, and no account is added.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertTrue(activity.findViewById(R.id.signup).isEnabled());
        assertEquals(0, accounts.getAccountsByType(type).length);
    }

    @Test
    public void loggingInAgainSetsTheStoredPinOfTheAccount() throws Exception {
        Tests.registerUser("2348030000003", "login3@example.com", "3333");
        Account account = new Account("2348030000003", type);
        accounts.addAccountExplicitly(account, "0000", null);
        // The intent the authenticator gives when a stored PIN is refused opens the screen for an
        // existing account.
        Intent intent = Tests.authenticate((a, response) -> a.getAuthToken(response, account, "access_full", new Bundle()))
                .getParcelable(AccountManager.KEY_INTENT);
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        // The phone field is filled in from the account name that the intent carries.
        assertEquals("2348030000003", ((TextView) activity.findViewById(R.id.phone)).getText().toString());

        type(activity, R.id.pin, "3333");
        // click idles the looper once, and waitUntil then covers the network round trip.
        click(activity, R.id.login);
        Tests.waitUntil(activity::isFinishing);
        // The existing account gets the new PIN as its password, and no second account is added.
        assertEquals("3333", accounts.getPassword(account));
        assertEquals(1, accounts.getAccountsByType(type).length);
    }

    @Test
    public void aLoginUnderWayGoesOnAfterTheScreenIsRecreated() throws Exception {
        Tests.registerUser("2348030000004", "login4@example.com", "4444");
        ActivityController<AuthActivity> controller = Tests.openAuth(new Bundle());
        logIn(controller.get(), "2348030000004", "4444");
        // recreate destroys the activity and builds a new instance while the login started on the
        // old one is still running.
        AuthActivity recreated = controller.recreate().get();
        // The new instance shows progress at once, so it knows a login is under way without the
        // user doing anything.
        assertEquals(View.VISIBLE, recreated.findViewById(R.id.progress).getVisibility());
        // The login started before recreation completes on the new instance, which then finishes.
        Tests.waitUntil(recreated::isFinishing);
        // The account is still saved, so the result was not lost along with the old instance.
        assertEquals("2348030000004", accounts.getAccountsByType(type)[0].name);
    }
}
