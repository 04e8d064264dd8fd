/*
 * Runs the app end to end under Robolectric against the API that Tests starts. It checks the
 * injection component exists and opens AuthActivity. It prints the screen text and saves a PNG of
 * it. It then signs up a new user across the form's three pages and logs that user in. The printed
 * lines are only for the test output; only the component, the login form's labels and the added
 * account are asserted.
 */
package ng.cloudware.nescrow.services;

import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import ng.cloudware.nescrow.Tests;
import ng.cloudware.nescrow.module.auth.R;
import ng.cloudware.nescrow.module.auth.ui.AuthActivity;
import ng.cloudware.nescrow.services.dagger.AppComponent;

import static ng.cloudware.nescrow.Tests.click;
import static ng.cloudware.nescrow.Tests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start run: the app as the account manager starts it, from the authenticator's addAccount to
 * the login form, then a user who signs up on the form and logs in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsOnTheLoginFormAndLogsInAUserWhoSignedUp() throws Exception {
        Tests.startApi();
        SimpleApplication app = (SimpleApplication) RuntimeEnvironment.getApplication();
        // The application is built before the test body runs, so its component must already exist
        // here.
        assertNotNull("component built in onCreate", app.getComponent());
        AppComponent component = app.getComponent();
        System.out.println("SimpleApplication started with " + component.getClass().getSimpleName());

        AuthActivity activity = Tests.openAuth(new Bundle()).get();
        View root = activity.getWindow().getDecorView();
        String screen = Tests.screen(root);
        System.out.println("AuthActivity shows:\n" + screen);
        // The screen text is the failure message, so a missing label shows what was on screen
        // instead.
        assertTrue(screen, screen.contains("(Phone number)") && screen.contains("(PIN)")
                && screen.contains("Log in") && screen.contains("Sign up"));
        File shot = new File("target/start-screen.png");
        // The bitmap takes the decor view's laid-out size; the class's NATIVE graphics mode is
        // what lets draw put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot.getAbsolutePath());

        click(activity, R.id.signup);
        type(activity, R.id.firstname, "Ada");
        type(activity, R.id.lastname, "Obi");
        type(activity, R.id.email, "ada@example.com");
        type(activity, R.id.password, "secret");
        type(activity, R.id.confirm_password, "secret");
        // The phone is typed here with a leading + and at login without it; the login only passes
        // if both reach the same account.
        type(activity, R.id.phone, "+2348010000001");
        type(activity, R.id.pin, "1234");
        type(activity, R.id.confirm_pin, "1234");
        // All fields are typed first; two next presses reach the last page, where signup shows.
        click(activity, R.id.next);
        click(activity, R.id.next);
        click(activity, R.id.signup);
        // Any AlertDialog ends the wait; its message is printed, not checked, and its positive
        // button leads back to the login form.
        Tests.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Sign-up ends with: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tests.waitUntil(() -> activity.findViewById(R.id.layout_content) != null);

        type(activity, R.id.phone, "2348010000001");
        type(activity, R.id.pin, "1234");
        click(activity, R.id.login);
        Tests.waitUntil(activity::isFinishing);
        AccountManager accounts = AccountManager.get(app);
        // The account type is the nescrow_uid string, and the account is named by the phone
        // without the +.
        assertEquals("2348010000001", accounts.getAccountsByType(app.getString(R.string.nescrow_uid))[0].name);
        System.out.println("Logged in; account added: " + accounts.getAccounts()[0]);
    }
}
