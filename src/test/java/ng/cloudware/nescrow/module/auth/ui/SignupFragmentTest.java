/*
 * Drives the sign-up form in AuthActivity against the API that Tests starts before each test.
 * Every test opens the login form, presses its Sign up button and types into the fields. It then
 * checks the page buttons, toasts or dialogs the form answers with. The full form spans three
 * pages, while the extra_mini_signup option gives a one-page form. Answers come off the test
 * thread, so results are awaited with Tests.waitUntil.
 */
package ng.cloudware.nescrow.module.auth.ui;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ng.cloudware.nescrow.Tests;
import ng.cloudware.nescrow.helper.AuthHelper;
import ng.cloudware.nescrow.model.AuthInfo;
import ng.cloudware.nescrow.module.auth.R;
import ng.cloudware.nescrow.util.DigestUtils;

import static ng.cloudware.nescrow.Tests.click;
import static ng.cloudware.nescrow.Tests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-up form, reached from the login form's Sign up button.
 */
@RunWith(RobolectricTestRunner.class)
public class SignupFragmentTest {
    /**
     * Set by openSignup, which every test calls before the helpers that read it.
     */
    private AuthActivity activity;

    @Before
    public void startApi() throws Exception {
        Tests.startApi();
    }

    /**
     * The sign-up fields only exist after the login form's Sign up button is clicked.
     */
    private void openSignup(Bundle options) throws Exception {
        activity = Tests.openAuth(options).get();
        click(activity, R.id.signup);
    }

    /**
     * Fills a valid form with matching password and PIN pairs; phone and email are passed per test
     * so each test registers its own user.
     */
    private void fill(String phone, String email) {
        type(activity, R.id.firstname, "Chidi");
        type(activity, R.id.lastname, "Eze");
        type(activity, R.id.email, email);
        type(activity, R.id.password, "secret");
        type(activity, R.id.confirm_password, "secret");
        type(activity, R.id.phone, phone);
        type(activity, R.id.pin, "5555");
        type(activity, R.id.confirm_pin, "5555");
    }

    /**
     * Lists the visible buttons in a fixed order, each but signup followed by a space: next alone
     * gives "next ", previous with signup gives "previous signup".
     */
    private String shown() {
        return (isShown(R.id.previous) ? "previous " : "") + (isShown(R.id.next) ? "next " : "")
                + (isShown(R.id.signup) ? "signup" : "");
    }

    private boolean isShown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Only a showing AlertDialog ends the wait; a dismissed dialog or another kind of dialog does
     * not.
     */
    private static AlertDialog latestAlert() throws Exception {
        Tests.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void previousAndNextMoveThroughThePagesAndSignupShowsOnTheLast() throws Exception {
        // The first page has next only, the middle one both, and the last swaps next for signup;
        // previous from the last page goes back to the middle.
        openSignup(new Bundle());
        assertEquals("next ", shown());
        click(activity, R.id.next);
        assertEquals("previous next ", shown());
        click(activity, R.id.next);
        assertEquals("previous signup", shown());
        click(activity, R.id.previous);
        assertEquals("previous next ", shown());
    }

    private void expectMessage(int message) throws Exception {
        click(activity, R.id.signup);
        // Only the latest toast is compared, so each call checks the message of its own press.
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChecksGiveTheirMessagesInTheirOrder() throws Exception {
        openSignup(new Bundle());
        // Each step fills just enough to pass the check before it, so the order is name, email
        // format, phone, password, password match, PIN, PIN match.
        expectMessage(R.string.message_emptyname);
        type(activity, R.id.firstname, "Chidi");
        type(activity, R.id.lastname, "Eze");
        type(activity, R.id.email, "chidi@");
        expectMessage(R.string.message_emailinvalid);
        type(activity, R.id.email, "chidi@example.com");
        expectMessage(R.string.message_emptyphone);
        type(activity, R.id.phone, "2348040000009");
        expectMessage(R.string.message_emptypassword);
        type(activity, R.id.password, "secret");
        expectMessage(R.string.message_passwordmismatch);
        type(activity, R.id.confirm_password, "secret");
        expectMessage(R.string.message_emptypin);
        type(activity, R.id.pin, "5555");
        expectMessage(R.string.message_pinmismatch);
        // Every stop was a toast, and with confirm_pin still empty the last check still holds, so
        // no dialog opens.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefusedRegistrationShowsTheServersReason() throws Exception {
        // The new sign-up reuses this phone with a fresh email, and the server's reason is toasted
        // word for word.
        Tests.registerUser("2348040000001", "taken@example.com", "1111");
        openSignup(new Bundle());
        fill("2348040000001", "chidi1@example.com");
        click(activity, R.id.signup);
        Tests.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("An account with this phone number or email exists already", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedActivationOffersRetryAndCancel() throws Exception {
        openSignup(new Bundle());
        fill("2348040000002", "chidi2@example.com");
        // The server goes away once it has registered the user, before the app, whose main looper
        // is paused and not run here, can have the answer and ask for the activation.
        activity.findViewById(R.id.signup).performClick();
        // Polls the login endpoint, which takes the MD5 of the PIN, until it reports the account
        // as not activated, so the user is registered before the server stops; after 1000 tries 10
        // ms apart the test goes on.
        for (int i = 0; i < 1000 && !"This account has not been activated".equals(Tests.get(
                "app_login.php?phone=2348040000002&pin=" + DigestUtils.md5("5555")).get("details")); i++) {
            Thread.sleep(10);
        }
        Tests.stopApi();
        // The activation request now fails and gets the generic error dialog.
        AlertDialog failed = latestAlert();
        assertEquals(activity.getString(R.string.text_error), message(failed));

        Tests.startApi();
        // Retries against the restarted server, which refuses the activation with its own message.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A different dialog is needed, since latestAlert would also accept the failed one while
        // it still shows.
        Tests.waitUntil(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog refused = latestAlert();
        assertEquals("Invalid activation code", message(refused));
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the cancel button's posted work; the dialog then closes and the flipper holding the
        // form pages stays shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refused.isShowing());
        assertTrue(activity.findViewById(R.id.flipper).isShown());
    }

    @Test
    public void theMiniFormShowsOnlySignupAndSendsOnlyItsFields() throws Exception {
        Bundle options = new Bundle();
        options.putBoolean("extra_mini_signup", true);
        openSignup(options);
        // The single page shows signup alone.
        assertEquals("signup", shown());
        fill("2348040000003", "chidi3@example.com");
        click(activity, R.id.signup);
        // Sign-up on the mini form ends in the activation success dialog; its positive button
        // returns to the login form, marked by its layout_content view.
        AlertDialog success = latestAlert();
        assertEquals(activity.getString(R.string.message_activatesuccess), message(success));
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tests.waitUntil(() -> activity.findViewById(R.id.layout_content) != null);

        type(activity, R.id.phone, "2348040000003");
        type(activity, R.id.pin, "5555");
        click(activity, R.id.login);
        // Login finishes the activity and leaves its result in Tests.answer, whose auth token
        // decodes to the user.
        Tests.waitUntil(activity::isFinishing);
        // The full form would have sent the first country and its currency.
        AuthInfo user = new AuthHelper(new Gson()).decodeToken(Tests.answer.getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals("NGN", user.getCurrency());
        // The name is the first and last name joined by one space.
        assertEquals("Chidi Eze", user.getName());
    }
}
