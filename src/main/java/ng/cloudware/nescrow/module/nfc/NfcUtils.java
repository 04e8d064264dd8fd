/*
 * Pairs calls made from the activity's lifecycle: setupForegroundDispatch while it is in front and
 * stopForegroundDispatch before it leaves. In between, a matching tag is delivered to that same
 * activity instance instead of starting another.
 */
package ng.cloudware.nescrow.module.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;

/**
 * Routes NDEF text/plain tags to the activity in front, through onNewIntent.
 */
public final class NfcUtils {
    private NfcUtils() {
    }

    public static void setupForegroundDispatch(Activity activity, NfcAdapter adapter) {
        // SINGLE_TOP sends the tag intent to the existing top instance through onNewIntent rather
        // than creating a new one.
        Intent intent = new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Mutable: the system adds the tag's extras to it.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_MUTABLE);

        IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The MIME type is a fixed constant, so this checked exception is turned into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        // With a null tech list, the NDEF text/plain filter above is all that selects tags.
        adapter.enableForegroundDispatch(activity, pendingIntent, new IntentFilter[] {filter}, null);
    }

    public static void stopForegroundDispatch(Activity activity, NfcAdapter adapter) {
        adapter.disableForegroundDispatch(activity);
    }
}
