/*
 * Starts a scan through the ZXing scan intent action and turns the later activity result into a
 * BillScanResult; when no app answers that action, it shows a dialog whose OK button opens the
 * scanner's market page.
 */
package com.evlelor.mesharj.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks a barcode scanner app for a bill's barcode, and offers to install one when none is there.
 */
public class MessageDialog {

	/**
	 * The same value must reach parseScanResult, which returns null for any other request code, so
	 * every activity result can be passed through it.
	 */
	public static final int REQUEST_CODE = 0xc0de;
	private final Activity activity;

	public MessageDialog(Activity activity) {
		this.activity = activity;
	}

	public void open() {
		try {
			activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			new AlertDialog.Builder(activity).setMessage("Barcode Scanner")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.google.zxing.client.android")));
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	public static BillScanResult parseScanResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE)
			return null;
		if (resultCode == Activity.RESULT_OK)
			return new BillScanResult(data.getStringExtra("SCAN_RESULT"));
		// Any result code other than RESULT_OK, such as a cancel, yields a result with null data
		// rather than null.
		return new BillScanResult(null);
	}
}
