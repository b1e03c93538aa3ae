package com.brinorio.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brinorio.android.R;

import java.io.UnsupportedEncodingException;

/**
 * SignatureUI allows a user to draw a signature on Reference Node. This ReferenceNode
 * stores the signature as an SVG formatted byte array.
 * 
 * You can make use of predefined SIGNATURE object to use this node like:
 * InputNode signature = getNode(SignatureUI.SIGNATURE, null, null);
 * 
 * Note: This ReferenceNode is returned a ByteArray in the data Bundle of this Activity
 * found under the EXTRA_SIGNATURE_DATA key. This array is UTF-8 encode and can be decoded into 
 * a String for SVG XML. See SignatureView for details on how this String is formated.
 */
public class SignatureUI extends StandardNodeUI<byte[]> {
	
	/**
	 * This key links save to getValue, so both must use the same string.
	 */
	public static final String EXTRA_SIGNATURE_DATA = "com.brinorio.StandardNodeUI.SIGNATURE_DATA";
	
	public static InputNode SIGNATURE = new InputNode() {
		public Intent getIntent(Context context, Object object, Object prepopulate) {
			return new Intent(context, SignatureUI.class);
		}
		public Object getValue(Context context, Intent data) {
			return data.getByteArrayExtra(EXTRA_SIGNATURE_DATA);
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.node_signature);
		setTitle(getPrompt());
	    // Requests a 32-bit RGBA window surface for the drawing.
	    getWindow().setFormat(PixelFormat.RGBA_8888);
		Button button = (Button)findContentView(R.id.ButtonClear);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clear();
			}
		});
	}
	
	private void clear() {
		SignatureView view = (SignatureView)findContentView(R.id.NodeSignature);
		view.clear();
	}

	/**
	 * The SVG text is stored as UTF-8 bytes, and readers must decode it with the same charset. If
	 * encoding fails, nothing is stored under the key and getValue yields null.
	 */
	@Override
	public void save(Bundle bundle) {
		SignatureView view = (SignatureView)findContentView(R.id.NodeSignature);
		try {
			bundle.putByteArray(EXTRA_SIGNATURE_DATA, view.getSvg().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
