/*
 * Checks whether the companion services package is installed at a minimum version and builds a
 * non-cancelable dialog reporting the outcome. checkNescrowServices returns one of the status
 * constants, and getErrorDialog maps each one to a message and a set of buttons. The positive
 * button opens the store listing, and the negative button finishes the calling activity.
 */
package ng.cloudware.nescrow.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import ng.cloudware.nescrow.commons.R;

public class NescrowUtils {
    /**
     * Returns SUCCESS unless the package is absent (MISSING), its versionCode is below 3
     * (UPDATE_REQUIRED, e.g. version 2), or the lookup throws anything else (UNKNOWN). Failures
     * are logged and never rethrown.
     */
    public static int checkNescrowServices(@NonNull Context context) {
        int result = SUCCESS;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("ng.cloudware.nescrow.services", 0);
            if (packageInfo.versionCode < 3) result = UPDATE_REQUIRED;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NescrowUtils", "Could not find Nescrow Services' package", e);
            result = MISSING;
        } catch (Exception e) {
            Log.e("NescrowUtils", "Error while loading Nescrow Services' package info", e);
            result = UNKNOWN;
        }
        return result;
    }

    /**
     * Tries the store app first through a market URI restricted to its package. If no activity can
     * handle that, it falls back to the web URL shown through a chooser.
     */
    private static void gotoAppstoreListing(Context context) {
        Uri uri = Uri.parse("market://details?id=ng.cloudware.nescrow.services");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=ng.cloudware.nescrow.services");
            // The package must be cleared here; left set, the fallback intent would again target
            // only the store app.
            intent.setData(uri).setPackage(null);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_with)));
        }
    }

    @NonNull
    public static Dialog getErrorDialog(@NonNull final Activity context, final int errorCode) {
        // One listener serves all cases: positive opens the store and negative finishes the
        // activity. Neutral buttons pass a null listener, so they only dismiss the dialog.
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        gotoAppstoreListing(context);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        context.finish();
                        break;
                }
            }
        };

        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user must pick a button.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.nescrow_services);

        switch (errorCode) {
            case SUCCESS:
                builder.setMessage(R.string.nescrow_services_status_success)
                        .setNeutralButton(R.string.proceed, null);
                break;
            case MISSING:
                builder.setMessage(R.string.nescrow_services_status_missing)
                        .setPositiveButton(R.string.install_now, clickListener)
                        .setNegativeButton(R.string.quit, clickListener);
                break;
            case UPDATE_REQUIRED:
                builder.setMessage(R.string.nescrow_services_status_updaterequired)
                        .setPositiveButton(R.string.update, clickListener)
                        .setNeutralButton(R.string.not_now, null);
                break;
            case UNKNOWN:
                builder.setMessage(R.string.nescrow_services_status_error)
                        .setNeutralButton(R.string.dismiss, null)
                        .setNegativeButton(R.string.quit, clickListener);
                break;
            // Any code outside the constants, e.g. 5, lands here and still offers proceed or quit.
            default:
                builder.setMessage(R.string.nescrow_services_status_undefined)
                        .setNeutralButton(R.string.proceed, null)
                        .setNegativeButton(R.string.quit, clickListener);
                break;
        }

        return builder.create();
    }

    /**
     * checkNescrowServices returns only these four values, so the default branch in getErrorDialog
     * is reached only by codes passed in from elsewhere.
     */
    public static final int SUCCESS = 0;
    public static final int MISSING = 1;
    public static final int UPDATE_REQUIRED = 2;
    public static final int UNKNOWN = 100000;
}
