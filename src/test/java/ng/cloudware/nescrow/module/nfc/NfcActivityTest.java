package ng.cloudware.nescrow.module.nfc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.acs.audiojack.AudioJackReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import ng.cloudware.nescrow.Tests;
import ng.cloudware.nescrow.model.NfcTagInfo;
import ng.cloudware.nescrow.module.nfc.legacy.LegacyCardFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading a card for a payment from NfcActivity: over the phone's NFC, or with the audio-jack
 * reader where there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcActivityTest {
    private static final byte[] ATR_ULTRALIGHT = atr(0x03);
    private static final byte[] ATR_CLASSIC_1K = atr(0x01);

    private final Application app = RuntimeEnvironment.getApplication();

    private static byte[] atr(int cardName) {
        return new byte[] {0x3b, (byte) 0x8f, (byte) 0x80, 0x01, (byte) 0x80, 0x4f, 0x0c, (byte) 0xa0,
                0x00, 0x00, 0x03, 0x06, 0x03, 0x00, (byte) cardName, 0x00, 0x00, 0x00, 0x00, 0x68};
    }

    private NfcAdapter nfc(boolean enabled) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        shadowOf(adapter).setEnabled(enabled);
        return adapter;
    }

    private ActivityController<NfcActivity> open() {
        return Robolectric.buildActivity(NfcActivity.class, NfcActivity.newIntent(app, 1500)).setup();
    }

    private static NdefMessage message(String... payloads) {
        NdefRecord[] records = new NdefRecord[payloads.length];
        for (int i = 0; i < payloads.length; i++) records[i] = NdefRecord.createMime("text/plain", payloads[i].getBytes());
        return new NdefMessage(records);
    }

    private static Intent tag(String type) {
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(type)
                .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(new byte[] {0x04, (byte) 0xa1}, new int[0], new Bundle[0], 0))
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {message("card-7", "holder-ada")});
    }

    private static List<String> readCard(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        NfcTagInfo card = shadowOf(activity).getResultIntent().getParcelableExtra(NfcActivity.ExtraCard);
        return card.getEntries();
    }

    @Test
    public void aTagReadOverNfcIsHandedToTheCaller() {
        NfcAdapter adapter = nfc(true);
        ActivityController<NfcActivity> controller = open();
        NfcActivity activity = controller.get();
        assertEquals("N1500.00", ((TextView) activity.findViewById(R.id.text_totalpay)).getText().toString());
        assertSame(activity, shadowOf(adapter).getEnabledActivity());
        assertEquals("text/plain", shadowOf(adapter).getFilters()[0].getDataType(0));

        controller.newIntent(tag("text/plain"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("\u0004\u00a1", ((NfcTagInfo) shadowOf(activity).getResultIntent()
                .getParcelableExtra(NfcActivity.ExtraCard)).getTagId());
        assertEquals(Arrays.asList("card-7", "holder-ada"), readCard(activity));
        controller.pause();
        assertSame(activity, shadowOf(adapter).getDisabledActivity());
    }

    @Test
    public void nfcTurnedOffAndTagsOfAnotherTypeAreRefused() {
        nfc(false);
        ActivityController<NfcActivity> controller = open();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Settings.ACTION_NFC_SETTINGS, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.enable_nfc)));

        controller.newIntent(tag("application/json"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.invalid_tag), ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void withoutNfcTheAudioJackReaderTakesOver() {
        NfcActivity activity = open().get();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.fallback_no_nfc)));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LegacyCardFragment);
        assertEquals(app.getString(R.string.tap_begin), ((TextView) activity.findViewById(R.id.text_nfc)).getText().toString());
    }

    /** Card memory as NfcManager reads it: a header, the stream, 0xFE; Classic trailers skipped. */
    private static byte[] memory(boolean classic, byte[] data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(new byte[classic ? 4 : 3], 0, classic ? 4 : 3);
        stream.write(data, 0, data.length);
        stream.write(0xfe);
        byte[] memory = new byte[classic ? 1024 : 192];
        int at = classic ? 64 : 20;
        for (byte b : stream.toByteArray()) {
            if (classic && at % 64 == 48) at += 16;
            memory[at++] = b;
        }
        return memory;
    }

    private static NfcActivity tapCard(AudioJackReader.Card card) throws Exception {
        AudioJackReader.card = card;
        NfcActivity activity = Robolectric.buildActivity(NfcActivity.class,
                NfcActivity.newIntent(RuntimeEnvironment.getApplication(), 1500)).setup().get();
        activity.findViewById(R.id.cardview).performClick();
        return activity;
    }

    @Test
    public void theReaderReadsUltralightAndClassicCards() throws Exception {
        NfcActivity ultralight = tapCard(new AudioJackReader.Card(ATR_ULTRALIGHT,
                memory(false, message("card-7", "holder-ada").toByteArray())));
        Tests.waitUntil(ultralight::isFinishing);
        assertEquals(Arrays.asList("card-7", "holder-ada"), readCard(ultralight));

        // Long enough to run into sector 2, past sector 1's trailer.
        NdefMessage longer = message("card-8 issued to the holder", "holder Chidi Eze of Lagos");
        NfcActivity classic = tapCard(new AudioJackReader.Card(ATR_CLASSIC_1K, memory(true, longer.toByteArray())));
        Tests.waitUntil(classic::isFinishing);
        assertEquals(Arrays.asList("card-8 issued to the holder", "holder Chidi Eze of Lagos"), readCard(classic));

        // A 254-byte record has 0xfe in its header.
        String text = new String(new char[254]).replace((char) 0, 'x');
        NfcActivity full = tapCard(new AudioJackReader.Card(ATR_CLASSIC_1K, memory(true, message(text).toByteArray())));
        Tests.waitUntil(full::isFinishing);
        assertEquals(Arrays.asList(text), readCard(full));
    }

    @Test
    public void readerErrorsShowTheirToastAndTheDetailAgain() throws Exception {
        AudioJackReader.Card[] cards = {null, new AudioJackReader.Card(atr(0x09), new byte[64]),
                new AudioJackReader.Card(ATR_ULTRALIGHT, memory(false, "not ndef".getBytes())),
                new AudioJackReader.Card(ATR_CLASSIC_1K, new byte[1024])};
        cards[3].rejectsKeys = true;
        String[] errors = {"Read tag error: Error code 1", "Read tag error: Error code 0", "Invalid card data",
                "Read tag error: Error code 0"};
        for (int i = 0; i < cards.length; i++) {
            NfcActivity activity = tapCard(cards[i]);
            String error = errors[i];
            Tests.waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.text_nfcdetail).getVisibility());
            assertFalse(activity.isFinishing());
        }
    }
}
