/*
 * Helpers shared by the Robolectric tests, kept in static state. startApi and stopApi manage the
 * replacement server, registerUser and get talk to it over HTTP, authenticate and openAuth drive
 * the authenticator and AuthActivity, and waitUntil, type, click and screen work the main looper
 * and the views. The static answer field links authenticate's response stub to the checks made
 * afterwards.
 */
package ng.cloudware.nescrow;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import ng.cloudware.nescrow.module.auth.NescrowAuthService;
import ng.cloudware.nescrow.module.auth.R;
import ng.cloudware.nescrow.module.auth.ui.AuthActivity;
import ng.cloudware.nescrow.util.DigestUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the API replacement, waiting on the main looper, the authenticator as the
 * account manager binds it, and the screen.
 */
public final class Tests {
    /**
     * Null while stopped; startApi and stopApi are synchronized, so tests running at the same time
     * see one server.
     */
    private static ApiServer sServer;
    /**
     * Holds 0 until the first start, then the port the server got, which later starts pass back
     * in.
     */
    private static int sPort;

    /** What the authenticator or AuthActivity handed to the account manager last. */
    public static Bundle answer;

    /**
     * Starts the API replacement and points Api.Urls at it, before Urls is first read; once
     * stopped, it starts again on the same port, with no users.
     */
    public static synchronized void startApi() throws Exception {
        if (sServer == null) {
            sServer = ApiServer.start(sPort);
            sPort = new URL(sServer.baseUrl()).getPort();
            // Repeated on every start; since the port is reused, the value stays the same after
            // the first start.
            System.setProperty("nescrow.api.base", sServer.baseUrl());
        }
    }

    public static synchronized void stopApi() {
        // Throws NullPointerException if called while no server is running.
        sServer.stop();
        sServer = null;
    }

    /** Registers and activates a user on the API replacement, as the sign-up form does. */
    public static void registerUser(String phone, String email, String pin) throws Exception {
        // The PIN is sent as its MD5 digest from DigestUtils, and first name, last name and
        // password are fixed, so every user is named Ada Obi. Phone and email go into the URL
        // unencoded, so they must hold no characters that need escaping.
        String code = (String) get("new_user.php?first_name=Ada&last_name=Obi&password=x&phone=" + phone
                + "&email=" + email + "&pin=" + DigestUtils.md5(pin)).get("activation_code");
        // Activation uses the email and the code from the first answer; any status other than "1"
        // fails the test at once.
        assertEquals("1", get("activate_account.php?user=" + email + "&activate=" + code).get("status"));
    }

    /** Asks the API replacement directly. */
    public static Map<?, ?> get(String path) throws Exception {
        // Every path sits under nesapi/. Gson reads the JSON object into a Map, so string values
        // come back as String and numbers as Double.
        try (Reader in = new InputStreamReader(new URL(sServer.baseUrl() + "nesapi/" + path).openStream(), "UTF-8")) {
            return new Gson().fromJson(in, Map.class);
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The order is idle, check, deadline and then sleep, so a condition met by already queued
        // tasks returns without sleeping, and the condition is always tried once more after the
        // deadline passes before the test fails.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (true) {
            // Runs every task now queued on the paused main looper; other threads keep working
            // during the sleep and may queue more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    public interface AuthenticatorCall {
        void call(IAccountAuthenticator authenticator, IAccountAuthenticatorResponse response) throws RemoteException;
    }

    /** Binds NescrowAuthService as the account manager does, makes the call and returns its answer. */
    public static Bundle authenticate(AuthenticatorCall call) throws RemoteException {
        // Gives the test app the permission that the account manager holds when it calls an
        // authenticator.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        NescrowAuthService service = Robolectric.buildService(NescrowAuthService.class).create().get();
        // Reset so that a call which never answers returns null instead of an earlier test's
        // result.
        answer = null;
        // Goes through the binder interface returned by onBind, so the authenticator is called the
        // way the account manager would call it.
        call.call(IAccountAuthenticator.Stub.asInterface(
                service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT))),
                new IAccountAuthenticatorResponse.Stub() {
                    @Override public void onResult(Bundle result) { answer = result; }
                    @Override public void onRequestContinued() { }
                    // Only the error code is kept and the message is dropped, so callers read
                    // either kind of answer from one bundle.
                    @Override public void onError(int code, String message) {
                        answer = new Bundle();
                        answer.putInt(AccountManager.KEY_ERROR_CODE, code);
                    }
                });
        // Read as soon as the call returns, so a reply sent later from another thread is missed
        // and null is returned.
        return answer;
    }

    /** AuthActivity as the account manager opens it, with the intent that addAccount hands back. */
    public static ActivityController<AuthActivity> openAuth(Bundle options) throws RemoteException {
        // The account type comes from the app's nescrow_uid string, the same value the tests use
        // for their accounts.
        String type = RuntimeEnvironment.getApplication().getString(R.string.nescrow_uid);
        // addAccount answers with an intent for the login screen. Opening AuthActivity with that
        // very intent carries the response object, so when the activity finishes its result
        // reaches Tests.answer.
        Intent intent = authenticate((a, response) -> a.addAccount(response, type, null, null, options))
                .getParcelable(AccountManager.KEY_INTENT);
        // setup takes the activity through create, start, resume and visible, so the form is on
        // screen.
        return Robolectric.buildActivity(AuthActivity.class, intent).setup();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) throws InterruptedException {
        // performClick runs the listeners directly; idle then runs what they posted to the main
        // looper, but not work that is still running on other threads.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One line for each text the user sees: a field's text, or its hint while it is empty. */
    public static String screen(View view) {
        // A view that is not visible adds nothing, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        // TextView subclasses such as EditText and Button end the walk here and are named by their
        // own class.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            boolean empty = text.getText().length() == 0;
            // For example, an empty field whose hint is PIN gives its class name followed by ":
            // (PIN)", and the same field holding 1234 gives ": 1234".
            return view.getClass().getSimpleName() + ": " + (empty ? "(" + text.getHint() + ")" : text.getText()) + "\n";
        }
        StringBuilder lines = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are walked in order, depth first, so the lines follow the layout from top
            // to bottom.
            for (int i = 0; i < group.getChildCount(); i++) lines.append(screen(group.getChildAt(i)));
        }
        return lines.toString();
    }
}
