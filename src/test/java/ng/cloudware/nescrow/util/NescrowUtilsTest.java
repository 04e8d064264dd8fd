/*
 * Tests NescrowUtils' check of the services package and the error dialog it builds for each result
 * code. The check reads the package from Robolectric's package manager, which the tests lower or
 * remove. The dialog's buttons start the store, start a browser chooser or finish the host
 * activity.
 */
package ng.cloudware.nescrow.util;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NescrowUtilsTest {
    private static final String SERVICES = "ng.cloudware.nescrow.services";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A bare Activity only hosts the dialogs and records the activities their buttons start.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void checkTellsAMissingAnOutdatedAndACurrentPackage() {
        PackageManager pm = app.getPackageManager();
        // With no set-up the package is already present at a passing version.
        assertEquals(NescrowUtils.SUCCESS, NescrowUtils.checkNescrowServices(app));
        // Version 2 is below what the check accepts.
        shadowOf(pm).getInternalMutablePackageInfo(SERVICES).versionCode = 2;
        assertEquals(NescrowUtils.UPDATE_REQUIRED, NescrowUtils.checkNescrowServices(app));
        shadowOf(pm).removePackage(SERVICES);
        assertEquals(NescrowUtils.MISSING, NescrowUtils.checkNescrowServices(app));
    }

    private AlertDialog show(int code) {
        AlertDialog dialog = (AlertDialog) NescrowUtils.getErrorDialog(activity, code);
        dialog.show();
        return dialog;
    }

    /** The dialog's message, then its positive, negative and neutral buttons' words. */
    private String describe(int code) {
        AlertDialog dialog = show(code);
        StringBuilder words = new StringBuilder(((TextView) dialog.findViewById(android.R.id.message)).getText());
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            // A hidden button leaves its slot empty, so SUCCESS's "|||Proceed" means only the
            // neutral button shows.
            words.append('|').append(button.isShown() ? button.getText() : "");
        }
        return words.toString();
    }

    @Test
    public void eachCodeHasItsMessageAndButtons() {
        assertEquals("Nescrow Services is installed and up to date.|||Proceed", describe(NescrowUtils.SUCCESS));
        assertEquals("This app needs Nescrow Services, which is not installed.|Install now|Quit|", describe(NescrowUtils.MISSING));
        assertEquals("This app needs a newer version of Nescrow Services.|Update||Not now", describe(NescrowUtils.UPDATE_REQUIRED));
        assertEquals("Nescrow Services could not be checked.||Quit|Dismiss", describe(NescrowUtils.UNKNOWN));
        // An unlisted code such as 7 falls to the unknown-state message.
        assertEquals("Nescrow Services is in an unknown state.||Quit|Proceed", describe(7));
    }

    private void press(int code, int which) {
        show(code).getButton(which).performClick();
        // Button handlers may post work; idling the main looper runs it before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installOpensTheStoreOrElseTheWebListingAndQuitFinishes() {
        // Starting an activity that nothing resolves now throws, so the store-or-web fallback is
        // really taken.
        shadowOf(app).checkActivities(true);
        // Only the chooser resolves, so the store intent fails and Install falls back to a chooser
        // around the web listing.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), new ResolveInfo());
        press(NescrowUtils.MISSING, DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent web = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + SERVICES), web.getData());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SERVICES)).setPackage("com.android.vending");
        // Once the store package resolves the market link, Update starts it directly without a
        // chooser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        press(NescrowUtils.UPDATE_REQUIRED, DialogInterface.BUTTON_POSITIVE);
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());

        press(NescrowUtils.MISSING, DialogInterface.BUTTON_NEGATIVE);
        // Quit finishes the host activity.
        assertTrue(activity.isFinishing());
    }
}
