/*
 * Host-activity callbacks for the card screen: NFC missing, or card read.
 */
package ng.cloudware.nescrow.module.nfc;

import ng.cloudware.nescrow.model.NfcTagInfo;

/**
 * Communicate with others
 */
public interface CardCallback {
    public void onNfcUnavailable();
    public void onReadCard(NfcTagInfo card);
}
