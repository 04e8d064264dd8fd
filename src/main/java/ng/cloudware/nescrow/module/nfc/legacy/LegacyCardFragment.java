/*
 * Fragment that shows the amount due, keeps the audio-jack NFC reader running while it is resumed,
 * and starts a tag read when the card view is tapped. NfcManager reports back through the
 * DataListener callbacks. A completed NDEF message becomes an NfcTagInfo that is handed to the
 * host activity. An error shows a toast and restores the tap prompt.
 */
package ng.cloudware.nescrow.module.nfc.legacy;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ng.cloudware.nescrow.model.NfcTagInfo;
import ng.cloudware.nescrow.module.nfc.CardCallback;
import ng.cloudware.nescrow.module.nfc.R;
import ng.kingsley.android.app.BaseSupportFragment;
import ng.kingsley.android.util.Inputs;

public class LegacyCardFragment extends BaseSupportFragment implements
		View.OnClickListener, NfcManager.DataListener {

	private static final String TAG = LegacyCardFragment.class.getSimpleName();
	
	private NfcManager mNfc;
	private CardView mCard;
	private TextView mNfcStatus;
	private TextView mNfcDetail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is built once per fragment. onResume later relies on mNfcStatus, which
		// onCreateView sets before onResume runs.
		mNfc = new NfcManager(mActivity);
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		mNfc.start();
		mNfcStatus.setText(R.string.tap_begin);
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		mNfc.stop();
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_charge, container, false);
		
		mCard = v.findViewById(R.id.cardview);
		mNfcStatus = v.findViewById(R.id.text_nfc);
		mNfcDetail = v.findViewById(R.id.text_nfcdetail);
		
		Intent intent = mActivity.getIntent();
		// A missing "due" extra falls back to 0 and shows "N0.00". A due of 1500 shows "N1500.00".
		String amount = String.format("N%d.00", intent.getIntExtra("due", 0));
		((TextView) v.findViewById(R.id.text_totalpay)).setText(amount);
		
		mCard.setOnClickListener(this);
		return v;
	}
	
	
	
	@Override
	public void onClick(View v) {
		if (v == mCard) {
			// The detail text stays hidden while a read is in progress, and onReadError makes it
			// visible again.
			mNfcDetail.setVisibility(View.INVISIBLE);
			mNfcStatus.setTextColor(getResources().getColor(R.color.primary));
			mNfcStatus.setText(R.string.message_processing);
			mNfc.readCard(this);
		}
	}



	@Override
	public void onReadComplete(NdefMessage message) {
		NfcTagInfo tag = new NfcTagInfo();
		for (NdefRecord record : message.getRecords()) {
			// Each record's payload becomes one entry, decoded with the platform default charset.
			tag.addEntry(new String(record.getPayload()));
		}
		// The host activity must implement CardCallback, or this cast throws ClassCastException.
		CardCallback callback = (CardCallback) mActivity;
		callback.onReadCard(tag);
	}



	@Override
	public void onReadError(Exception e, String description) {
		// The exception's message is used only when Inputs.hasBlank is true for the description
		// and an exception is present.
		String msg = (Inputs.hasBlank(description) && e != null) 
				? e.getMessage() : description;
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		mNfcStatus.setText(R.string.tap_begin);
		mNfcDetail.setVisibility(View.VISIBLE);
	}
	
	
	
	public static Fragment newInstance() {
		return new LegacyCardFragment();
	}

}
