package ng.cloudware.nescrow.module.nfc.legacy;

import android.content.Context;
import android.media.AudioManager;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.acs.audiojack.AudioJackReader;
import com.acs.audiojack.Result;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Manager for reading bytes of an NDEF message from legacy NFC tags such as
 * MiFare Classic 1K/4K and Ultralight.
 * 
 * <p>
 * This is a wrapper around the ACS audio jack reader to enable reading data
 * from such tags.
 * </p>
 * 
 */
public class NfcManager implements AudioJackReader.OnResetCompleteListener,
		AudioJackReader.OnPiccAtrAvailableListener,
		AudioJackReader.OnPiccResponseApduAvailableListener,
		AudioJackReader.OnResultAvailableListener {

	public static interface DataListener {
		public void onReadComplete(NdefMessage message);
		public void onReadError(Exception e, String description);
	}

	private static final String TAG = NfcManager.class.getSimpleName();

	private static final int TIMEOUT = 1;

	private static final int CARD_TYPE = 0x8f;
	private static final byte KEY_A = 0x60;
	private static final byte KEY_B = 0x61;

	/**
	 * These command buffers are static and shared. APDU_AUTH indices 7 and 8 and APDU_READ indices
	 * 3 and 4 are overwritten before every send, so only one command may be outstanding.
	 */
	private static final byte[] APDU_AUTH = new byte[] {
			(byte) 0xff, (byte) 0x86, 0x00, 0x00, 0x05, 0x01, 0x00, 0x00,
			0x00, 0x00 };
	private static final byte[] APDU_READ = new byte[] {
			(byte) 0xff, (byte) 0xb0, 0x00, 0x00, 0x00 };

	private static final byte[] RESPONSE_SUCCESS = new byte[] { (byte) 0x90, 0x00 };
	private static final byte[] RESPONSE_FAIL = new byte[] { 0x63, 0x00 };

	private static final byte[] TAG_CLASSIC_1K = new byte[] { 0x00, 0x01 };
	private static final byte[] TAG_CLASSIC_4K = new byte[] { 0x00, 0x02 };
	private static final byte[] TAG_ULTRALIGHT = new byte[] { 0x00, 0x03 };

	/**
	 * mCurrentSector holds a page index for Ultralight tags and a sector index for Classic tags.
	 */
	private Tag mTag;
	private int mCurrentSector = -1;
	private State mState = State.IDLE;
	private ByteArrayOutputStream mBos = new ByteArrayOutputStream();

	private Context mContext;
	private AudioJackReader mReader;
	private DataListener mListener;
	
	public NfcManager(Context context) {
		mContext = context;
		// Create audio manager
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The music stream is set to maximum before the reader is created, and the earlier volume
		// is never restored.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		mReader = new AudioJackReader(audioManager);
	}
	
	/**
	 * Listeners are attached after start and detached before stop, so no callbacks arrive while
	 * stopped.
	 */
	public void start() {
		mReader.start();
		mReader.setOnResetCompleteListener(this);
		mReader.setOnPiccAtrAvailableListener(this);
		mReader.setOnPiccResponseApduAvailableListener(this);
		mReader.setOnResultAvailableListener(this);
	}
	
	public void stop() {
		mReader.setOnResetCompleteListener(null);
		mReader.setOnPiccAtrAvailableListener(null);
		mReader.setOnPiccResponseApduAvailableListener(null);
		mReader.setOnResultAvailableListener(null);
		mReader.stop();
	}
	
	/**
	 * The read runs in order: reset, then card power-on, then the ATR decides between
	 * authenticate-then-read (Classic) or a direct read (Ultralight).
	 */
	public void readCard(DataListener listener) {
		mListener = listener;
		mState = State.RESET;
		mReader.reset();
	}

	@Override
	public void onResetComplete(AudioJackReader reader) {
		mState = State.POWER_ON;
		mReader.piccPowerOn(TIMEOUT, CARD_TYPE);
	}

	/**
	 * Authenticate the current sector
	 * 
	 * @param useKeyA
	 *            whether to use key A or key B
	 * @param first
	 *            whether this is the first sector in a series of sectors to be
	 *            authenticated or it is a subsequent one.
	 */
	private void authenticateSector(boolean useKeyA, boolean first) {
		// Classic commands address a sector by its first block.
		APDU_AUTH[7] = (byte) ((MifareClassicTag) mTag)
				.sectorToBlock(mCurrentSector);
		APDU_AUTH[8] = useKeyA ? KEY_A : KEY_B;
		mState = (first) ? State.AUTH : State.AUTH_CONTINUE;
		Log.i(TAG, "Auth cmd: " + Arrays.toString(APDU_AUTH));
		mReader.piccTransmit(TIMEOUT, APDU_AUTH);
	}

	/**
	 * Read data from a sector
	 * 
	 * @param first
	 *            whether this is the first sector in a series of sectors to be
	 *            read or it is a subsequent one.
	 */
	private void readSector(boolean first) {
		mState = (first) ? State.TRANSMIT_BEGIN : State.TRANSMIT_CONTINUE;
		if (mTag instanceof MifareClassicTag) {
			APDU_READ[3] = (byte) ((MifareClassicTag) mTag)
					.sectorToBlock(mCurrentSector);
		} else if (mTag instanceof MifareUltralightTag) {
			APDU_READ[3] = (byte) mCurrentSector;
		}
		APDU_READ[4] = (byte) mTag.getMaxSingleReadBytes(mCurrentSector);
		Log.i(TAG, "Read cmd: " + Arrays.toString(APDU_READ));
		mReader.piccTransmit(TIMEOUT, APDU_READ);
	}

	/**
	 * Interpret the received ATR and return the corresponding card object
	 * 
	 * @param atr
	 *            answer to reset received
	 * @return a tag instance or null if not recognized
	 */
	private Tag makeTagFromAtr(byte[] atr) {
		Tag tag = null;
		// The ATR needs the low nibble of byte 1 set and at least 15 bytes. Bytes 13 and 14 pick
		// the tag type.
		if (atr != null && atr.length > 1 && (atr[1] & 0x0f) == 0x0f) {
			// Card name bytes follow at offset 13
			int cardNameOffset = 13;
			byte[] cardName = new byte[2];
			if (atr.length < cardNameOffset + cardName.length) {
				return null;
			}
			System.arraycopy(atr, cardNameOffset, cardName, 0, cardName.length);

			if (Arrays.equals(cardName, TAG_CLASSIC_1K)) {
				tag = new MifareClassicTag(0, 1024);
			} else if (Arrays.equals(cardName, TAG_CLASSIC_4K)) {
				tag = new MifareClassicTag(0, 4096);
			} else if (Arrays.equals(cardName, TAG_ULTRALIGHT)) {
				// The Ultralight name maps to the C variant, which has 48 pages.
				tag = new MifareUltralightTag(MifareUltralightTag.TYPE_ULTRALIGHT_C);
			}
		}
		return tag;
	}

	@Override
	public void onPiccAtrAvailable(AudioJackReader reader, byte[] atr) {
		mTag = makeTagFromAtr(atr);
		// The state stays POWER_ON here, so the result that follows is reported as an error.
		if (mTag == null) {
			Toast.makeText(mContext, "Unrecognized tag!", Toast.LENGTH_SHORT)
					.show();
			mReader.piccPowerOff();
		} else {
			mCurrentSector = mTag.getFirstDataSector();
			if (mTag instanceof MifareClassicTag) {
				// Classic sectors try key B first.
				authenticateSector(false, true);
			} else if (mTag instanceof MifareUltralightTag) {
				readSector(true);
			}
		}
	}

	private void powerOffCard() {
		mState = State.POWER_OFF;
		mReader.piccPowerOff();
	}
	
	private boolean flushBytes(byte[] response) {
		boolean finished = false;
		int offset = 0;
		// The last two bytes are the status word and are never scanned or copied.
		int l = response.length - 2;
		if (mTag instanceof MifareClassicTag) {
			// Only the first read skips leading bytes: 4 for Classic and 3 for Ultralight.
			offset = (mState == State.TRANSMIT_BEGIN) ? 4 : 0;
		} else if (mTag instanceof MifareUltralightTag) {
			offset = (mState == State.TRANSMIT_BEGIN) ? 3 : 0;
		}
		/*
		 * A 0xfe byte after a whole message marks the end of the stream; inside a record it is
		 * data.
		 */
		for (int i = 0; i < (response.length - 2); i++) {
			if (response[i] == (byte) 0xfe && endsMessage(response, offset, i)) {
				l = i;
				finished = true;
				break;
			}
		}
		Log.i(TAG, "Resp: " + Arrays.toString(response) + " offset: " + offset + " l: " + l);
		// Example: an 18-byte first Classic response whose message is bytes 4 to 9, with 0xfe at
		// index 10, writes those bytes and finishes. If the terminator lies before the offset,
		// nothing is written and the read ends.
		if (l < offset) {
			finished = true;
		} else {
			mBos.write(response, offset, l - offset);
		}
		return finished;
	}

	/**
	 * Whether the bytes read so far and those of the response from offset to end make a whole
	 * message. A terminator before anything to write ends the stream, as it always did.
	 */
	private boolean endsMessage(byte[] response, int offset, int end) {
		if (end < offset || end - offset + mBos.size() == 0) {
			return true;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(mBos.toByteArray(), 0, mBos.size());
		bos.write(response, offset, end - offset);
		try {
			new NdefMessage(bos.toByteArray());
			return true;
		} catch (FormatException e) {
			return false;
		}
	}

	@Override
	public void onPiccResponseApduAvailable(AudioJackReader reader,
			byte[] responseApdu) {
		switch (mState) {
		case AUTH:
		case AUTH_CONTINUE:
			// A non-success reply to key B retries with key A, and one to key A ends the read as an
			// error. The first/continue flag is kept, so the header skip still applies only once.
			if (Arrays.equals(responseApdu, RESPONSE_SUCCESS)) {
				readSector(mState != State.AUTH_CONTINUE);
			} else if (APDU_AUTH[8] == KEY_B) {
				authenticateSector(true, mState == State.AUTH);
			} else {
				mReader.piccPowerOff();
			}
			break;

		case TRANSMIT_BEGIN:
		case TRANSMIT_CONTINUE:
			if (responseApdu == null || responseApdu.length < 2) {
				// Powering off without setting POWER_OFF makes the result an error. Only
				// powerOffCard leads to a completed message.
				mReader.piccPowerOff();
				break;
			}
			byte[] sw = new byte[2];
			sw[0] = responseApdu[responseApdu.length - 2];
			sw[1] = responseApdu[responseApdu.length - 1];

			// The block's bytes are flushed before the last-sector check, so the final block is
			// still kept.
			if (flushBytes(responseApdu)
					|| mCurrentSector + mTag.getMaxSingleReadSectors(mCurrentSector) > mTag.getLastDataSector()) {
				powerOffCard();
			} else if (Arrays.equals(sw, RESPONSE_SUCCESS)) {
				// Advance by what was just read. For example, Ultralight page 5 moves to 9.
				mCurrentSector += mTag.getMaxSingleReadSectors(mCurrentSector);
				if (mTag instanceof MifareClassicTag) {
					authenticateSector(false, false);
				} else {
					readSector(false);
				}
			} else {
				mReader.piccPowerOff();
			}
			break;
		}
	}

	@Override
	public void onResultAvailable(AudioJackReader reader,
			final Result result) {	
		if (mListener != null) {
			// The listeners update views, so they run on the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (mState == State.POWER_OFF) {
						try {
							byte[] bytes = mBos.toByteArray();
							Log.i(TAG, "Bytes: " + Arrays.toString(bytes));
							Log.i(TAG, "Byte string: " + new String(bytes));
							mListener.onReadComplete(new NdefMessage(bytes));
						} catch (FormatException e) {
							Log.e(TAG, "Invalid data format", e);
							mListener.onReadError(e, "Invalid card data");
						}
					} else {
						mListener.onReadError(null, "Read tag error: Error code " + result.getErrorCode());
					}

					// Reset the state
					mState = State.IDLE;
					// Clearing the buffer lets the next readCard start empty.
					mBos.reset();
				}
			});
		}
	}

	private static enum State {
		// Reader is idle or not used
		IDLE,
		// Reader is being reset
		RESET,
		// A card has been activated
		POWER_ON,
		// Authenticating a sector
		AUTH,
		// Authenticating a subsequent sector
		AUTH_CONTINUE,
		// Reading a sector for the first time
		TRANSMIT_BEGIN,
		// Reading a sector after some have been read
		TRANSMIT_CONTINUE,
		// Card has been powered off
		POWER_OFF
	}
}
