/*
 * Stand-in for the ACS audio-jack card reader and its SDK: the SDK is served by no registry and
 * drives a device. It answers like a reader with the card in `card` on it, one answer after
 * another on the reader's own looper thread: the card's ATR on power-on, and the answers of its memory
 * to authenticate (FF 86) and read binary (FF B0) commands.
 */
package com.acs.audiojack;

import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;

public class AudioJackReader {

    /** The card on the reader, or null: placing one is the device's part. */
    public static volatile Card card;

    /** A card as the reader sees it: its answer to reset and its memory from block 0 on. */
    public static class Card {
        final byte[] atr;
        final byte[] memory;

        /** Set when the card's sectors take neither of the reader's keys. */
        public boolean rejectsKeys;

        public Card(byte[] atr, byte[] memory) {
            this.atr = atr;
            this.memory = memory;
        }

        /** Mifare Ultralight cards are read in 4-byte pages, Classic ones in 16-byte blocks. */
        int unitSize() {
            return (atr.length > 14 && atr[13] == 0x00 && atr[14] == 0x03) ? 4 : 16;
        }
    }

    public interface OnResetCompleteListener {
        void onResetComplete(AudioJackReader reader);
    }

    public interface OnPiccAtrAvailableListener {
        void onPiccAtrAvailable(AudioJackReader reader, byte[] atr);
    }

    public interface OnPiccResponseApduAvailableListener {
        void onPiccResponseApduAvailable(AudioJackReader reader, byte[] responseApdu);
    }

    public interface OnResultAvailableListener {
        void onResultAvailable(AudioJackReader reader, Result result);
    }

    private static final int ERROR_NO_CARD = 1;
    private static final byte[] SW_SUCCESS = {(byte) 0x90, 0x00};
    private static final byte[] SW_AUTH_FAILED = {0x63, 0x00};
    private static final byte[] SW_NOT_SUPPORTED = {0x6a, (byte) 0x81};

    private final Handler mDevice;

    private volatile OnResetCompleteListener mResetListener;
    private volatile OnPiccAtrAvailableListener mAtrListener;
    private volatile OnPiccResponseApduAvailableListener mApduListener;
    private volatile OnResultAvailableListener mResultListener;

    /**
     * The AudioManager is ignored in this stub, unlike the SDK's reader, which reaches the device
     * through the phone's audio; here a daemon thread's looper plays the device, so listeners run
     * off the main thread.
     */
    public AudioJackReader(AudioManager audioManager) {
        HandlerThread thread = new HandlerThread("audio-jack-reader");
        thread.setDaemon(true);
        thread.start();
        mDevice = new Handler(thread.getLooper());
    }

    /**
     * Empty in this stub, whereas the SDK's start begins the reader's audio work; here commands
     * are answered whether or not it was called.
     */
    public void start() {
    }

    public void stop() {
    }

    public void reset() {
        mDevice.post(() -> {
            OnResetCompleteListener listener = mResetListener;
            if (listener != null) listener.onResetComplete(this);
        });
    }

    /**
     * The timeout and card types are ignored in this stub, so it never times out or filters cards
     * by type.
     */
    public void piccPowerOn(int timeout, int cardTypes) {
        mDevice.post(() -> {
            Card present = card;
            if (present == null) {
                sendResult(ERROR_NO_CARD);
            } else {
                OnPiccAtrAvailableListener listener = mAtrListener;
                if (listener != null) listener.onPiccAtrAvailable(this, present.atr.clone());
            }
        });
    }

    public void piccTransmit(int timeout, byte[] commandApdu) {
        final byte[] command = commandApdu.clone();
        mDevice.post(() -> {
            OnPiccResponseApduAvailableListener listener = mApduListener;
            if (listener != null) listener.onPiccResponseApduAvailable(this, respond(command));
        });
    }

    public void piccPowerOff() {
        mDevice.post(() -> sendResult(0));
    }

    private byte[] respond(byte[] command) {
        Card present = card;
        if (present == null || command.length < 5 || command[0] != (byte) 0xff) {
            return SW_NOT_SUPPORTED;
        }
        if (command[1] == (byte) 0x86) {
            return present.rejectsKeys ? SW_AUTH_FAILED : SW_SUCCESS;
        }
        if (command[1] == (byte) 0xb0) {
            int from = (command[3] & 0xff) * present.unitSize();
            int length = command[4] & 0xff;
            byte[] response = new byte[length + 2];
            if (from < present.memory.length) {
                System.arraycopy(present.memory, from, response, 0,
                        Math.min(length, present.memory.length - from));
            }
            System.arraycopy(SW_SUCCESS, 0, response, length, 2);
            return response;
        }
        return SW_NOT_SUPPORTED;
    }

    private void sendResult(int errorCode) {
        OnResultAvailableListener listener = mResultListener;
        if (listener != null) listener.onResultAvailable(this, new Result(errorCode));
    }

    public void setOnResetCompleteListener(OnResetCompleteListener listener) {
        mResetListener = listener;
    }

    public void setOnPiccAtrAvailableListener(OnPiccAtrAvailableListener listener) {
        mAtrListener = listener;
    }

    public void setOnPiccResponseApduAvailableListener(OnPiccResponseApduAvailableListener listener) {
        mApduListener = listener;
    }

    public void setOnResultAvailableListener(OnResultAvailableListener listener) {
        mResultListener = listener;
    }
}
