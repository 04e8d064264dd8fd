/*
 * Reads an NFC tag for a payment and hands the result to the host activity through CardCallback,
 * which the host must implement because it is cast to that interface. onCreate reports missing NFC
 * hardware, onStart sends the user to the NFC settings when NFC is off, and onResume and onPause
 * turn foreground dispatch on and off while the screen is in front. The host passes NDEF intents
 * to onTagDiscovered, which accepts only text/plain tags, shows a processing state and builds an
 * NfcTagInfo from the tag id and every record payload. The amount due comes from the intent's
 * "due" extra.
 */
package ng.cloudware.nescrow.module.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;

import ng.cloudware.nescrow.model.NfcTagInfo;
import ng.kingsley.android.app.BaseSupportFragment;

public class CardFragment extends BaseSupportFragment {
    private static final String TAG = CardFragment.class.getSimpleName();

    // Views
    private TextView mNfcStatus;
    private TextView mNfcDetail;

    // NFC
    private NfcAdapter mNfc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getDefaultAdapter returns null when the device has no NFC hardware; the callback lets
        // the host switch to another screen.
        mNfc = NfcAdapter.getDefaultAdapter(mActivity);
        if (mNfc == null) {
            // device not supporting nfc
            ((CardCallback)mActivity).onNfcUnavailable();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_charge, container, false);

        mNfcStatus = v.findViewById(R.id.text_nfc);
        mNfcDetail = v.findViewById(R.id.text_nfcdetail);

        // display amount due
        Intent intent = mActivity.getIntent();
        // An int extra is shown with a fixed ".00", so a due of 2500 reads "N2500.00" and a
        // missing extra reads "N0.00".
        String amount = String.format("N%d.00", intent.getIntExtra("due", 0));
        ((TextView)v.findViewById(R.id.text_totalpay)).setText(amount);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs on every start, so coming back from settings with NFC still off opens the
        // chooser again.
        if (!mNfc.isEnabled()) {
            // jump to settings
            String settingsAction = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                    Settings.ACTION_NFC_SETTINGS : Settings.ACTION_WIRELESS_SETTINGS;
            startActivity(Intent.createChooser(
                    new Intent(settingsAction),
                    getString(R.string.enable_nfc_via)));

            Toast.makeText(mActivity, R.string.enable_nfc, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Dispatch is set up only when NFC is on; otherwise only the toast appears.
        if (mNfc.isEnabled()) {
            NfcUtils.setupForegroundDispatch(mActivity, mNfc);
        } else {
            Toast.makeText(mActivity, R.string.nfc_disabled, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        // Stopped before super.onPause, while the activity is still resumed, as the counterpart of
        // the setup in onResume.
        NfcUtils.stopForegroundDispatch(mActivity, mNfc);
        super.onPause();
    }

    void onTagDiscovered(final Intent intent) {
        // check intent type
        String mime = intent.getType();
        // A null or different type fails this check, is logged and answered with the invalid-tag
        // toast, and nothing reaches the host.
        if ("text/plain".equals(mime)) {
            // show processing state
            mNfcDetail.setVisibility(View.INVISIBLE);
            mNfcStatus.setTextColor(getResources().getColor(R.color.primary));
            mNfcStatus.setText(R.string.message_processing);
            // Posting queues the parsing behind pending work on the main thread, so the processing
            // text is applied before the tag is read and the host is called.
            mNfcStatus.post(new Runnable() {
                @Override
                public void run() {
                    NfcTagInfo card = processTag(intent);

                    // return
                    ((CardCallback)mActivity).onReadCard(card);
                }
            });
        } else {
            Log.d(TAG, "Wrong mime type: " + mime);
            Toast.makeText(mActivity, R.string.invalid_tag, Toast.LENGTH_SHORT).show();
        }
    }

    private NfcTagInfo processTag(final Intent intent) {
        NfcTagInfo card = new NfcTagInfo();

        // read id
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The tag id bytes become one char each, so no id is altered and no two ids are alike.
        card.setTagId(new String(tag.getId(), StandardCharsets.ISO_8859_1));

        // read nfc record
        Parcelable[] rawMessages =
                intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // Without NDEF messages the card carries only its tag id.
        if (rawMessages != null) {
            // The Parcelable array is copied element by element because a Parcelable[] cannot be
            // cast to NdefMessage[] as a whole.
            NdefMessage[] messages = new NdefMessage[rawMessages.length];
            for (int i = 0; i < rawMessages.length; i++) {
                messages[i] = (NdefMessage)rawMessages[i];
            }

            // process the messages
            for (NdefMessage m : messages) {
                NdefRecord[] records = m.getRecords();
                if (records != null) {
                    for (NdefRecord r : records) {
                        // Payloads are decoded with the platform default charset and added in
                        // order, so two messages holding two records and one record give three
                        // entries.
                        String payload = new String(r.getPayload());
                        card.addEntry(payload);
                    }
                }
            }
        }

        return card;
    }

    // ----------------------------------------------------------------------------------------------
    // STATIC

    public static Fragment newInstance() {
        return new CardFragment();
    }
    // ----------------------------------------------------------------------------------------------
}
