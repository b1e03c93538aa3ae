package com.brinorio.barcode;

import com.brinorio.ServiceListener;

/**
 * Allows the caller to receive notification when a barcode has been read.
 * 
 */
public interface BarcodeListener extends ServiceListener {

	/**
	 * If successful read barcode.
	 */
	void barcodeRead(String barcodeValue);
}
