/*
 * Hosts the NFC card screen and returns the card it reads to the caller. onCreate adds a
 * CardFragment, and NDEF-discovered intents that arrive through onNewIntent go to the CardFragment
 * in the container. As the CardCallback, this activity replaces that fragment with
 * LegacyCardFragment when NFC is missing. When a card is read, it sets RESULT_OK with the card
 * under ExtraCard and finishes. newIntent puts the amount due in the "due" extra that CardFragment
 * displays.
 */
package ng.cloudware.nescrow.module.nfc;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import ng.cloudware.nescrow.model.NfcTagInfo;
import ng.cloudware.nescrow.module.nfc.legacy.LegacyCardFragment;
import ng.kingsley.android.app.BaseActivity;

public class NfcActivity extends BaseActivity
        implements CardCallback {

    public static final String ExtraCard = "extra_card";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        addSupportFragment(CardFragment.newInstance(), false, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            // Only a CardFragment in the container gets the intent; after the legacy fallback
            // replaces it, tags are ignored here.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);

            if (f instanceof CardFragment) {
                // pass it there
                ((CardFragment)f).onTagDiscovered(intent);
            }
        }
    }

    @Override
    public void onNfcUnavailable() {
        Toast.makeText(this, R.string.fallback_no_nfc, Toast.LENGTH_SHORT).show();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, LegacyCardFragment.newInstance())
                .commit();
    }

    @Override
    public void onReadCard(NfcTagInfo card) {
        Intent ret = new Intent();
        // ExtraCard is the key the caller reads the card from.
        ret.putExtra(ExtraCard, card);

        setResult(RESULT_OK, ret);
        finish();
    }

    public static Intent newIntent(Context context, int amountDue) {
        return new Intent(context, NfcActivity.class).putExtra("due", amountDue);
    }
}
