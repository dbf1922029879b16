package com.evlelor.mesharj.network;

/**
 * The text a barcode scan returned; null when the scan was cancelled.
 */
public class BillScanResult {

	/**
	 * data is also null when a successful scan's reply lacks the SCAN_RESULT extra.
	 */
	private final String data;

	public BillScanResult(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
