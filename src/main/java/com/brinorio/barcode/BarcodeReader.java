package com.brinorio.barcode;

/**
 * An interface for reading barcodes.
 * 
 */
public interface BarcodeReader {

	/** A Code 39 barcode. */
	public static final String CODE39 = "CODE39";
	/** A Code 128 barcode. */
	public static final String CODE128 = "CODE128";
	/** A QR code. */
	public static final String QR = "QR";

	/**
	 * Asynchronously read a barcode. The result is returned via the
	 * {@link BarcodeListener#barcodeRead(String)} callback.
	 * 
	 * @param prompt
	 *            prompt for user
	 * @param listener
	 *            callback to receive result
	 */
	void read(String prompt, BarcodeListener listener);

	/**
	 * Asynchronously read a barcode. The result is returned via the
	 * {@link BarcodeListener#barcodeRead(String)} callback.
	 * 
	 * @param prompt
	 *            prompt for user
	 * @param format
	 *            format of barcode
	 * @param listener
	 *            callback to receive result
	 */
	void read(String prompt, String format, BarcodeListener listener);
}
