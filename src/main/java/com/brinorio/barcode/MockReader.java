package com.brinorio.barcode;

/**
 * A barcode reader that allows the desired barcode value to be set.
 * 
 */
public class MockReader implements BarcodeReader {

	private String barcode;

	public MockReader(String barcode) {
		this.barcode = barcode;
	}

	public MockReader() {
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	/**
	 * Calls the listener at once on the caller's thread with the configured value. The value is
	 * null if none was set. The prompt and format are ignored.
	 */
	@Override
	public void read(String prompt, BarcodeListener listener) {
		listener.barcodeRead(barcode);
	}

	@Override
	public void read(String prompt, String format, BarcodeListener listener) {
		read(prompt, listener);
	}
}
