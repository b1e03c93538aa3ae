package com.brinorio.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brinorio.android.CameraActivity;
import com.brinorio.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * PictureUI allows a user to take a photo and display it as the value of a Node.
 * 
 * You can make use of predefined PICTURE object to use this node like:
 * InputNode photo = getNode(PictureUI.PICTURE, null, null);
 * 
 * Note: When a picture has been taken, this ReferenceNode stores it in the savedData Bundle
 * from StandardNodeUI during next tap. The extra deteermined by EXTRA_PICTURE_FILE contains
 * the absolute path to this file.
 */
public class PictureUI extends StandardNodeUI<File> {
	
	public static final String EXTRA_PICTURE_FILE = "com.brinorio.PictureUI.PICTURE_FILE";
	private static final String TAG = "PictureUI";
	/**
	 * Request code for the camera activity, which onActivityResult matches on.
	 */
	public static final int CAPTURE_IMAGE = 4001;
	
	/**
	 * No value is prepopulated. getValue returns null when no picture path was saved.
	 */
	public static InputNode PICTURE = new InputNode() {
		public Intent getIntent(Context context, Object object, Object prepopulate) {
			return new Intent(context, PictureUI.class);
		}
		public Object getValue(Context context, Intent data) {
			String fileName = data.getStringExtra(EXTRA_PICTURE_FILE);
			return fileName == null ? null : new File(fileName);
		}
	};
	
	private File pictureFile;
	
	public File getPictureFile() {
		return pictureFile;
	}
	
	/**
	 * Setting the file refreshes the preview at once.
	 */
	public void setPictureFile(File pictureFile) {
		this.pictureFile = pictureFile;
		updatePicture();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.node_picture);
		
		View.OnClickListener clickHandler = new View.OnClickListener() {
			public void onClick(View v) {
				takePicture();
			}
		};
		
		// Listener to take a picture if the user presses the ButtonPicture.
		Button button = (Button)findContentView(R.id.ButtonPicture);
		button.setOnClickListener(clickHandler);
		
		button = (Button)findContentView(R.id.button_retake_picture);
		button.setOnClickListener(clickHandler);
		
		// 	the current picture for this node
		String cp = getIntent().getStringExtra(EXTRA_PICTURE_FILE);
		// Saved instance state wins over the intent extra. This keeps a picture taken before the
		// activity was recreated instead of the starting value.
		if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_PICTURE_FILE)) {
			// update from saved instance state if available, for example after a camera activity
			cp = savedInstanceState.getString(EXTRA_PICTURE_FILE);
		} 
		if (cp != null) {
			setPictureFile(new File(cp));
		} else {
			// Even with no picture the views are updated, so only the take button shows.
			updatePicture();
		}
	}

	/**
	 * A missing, unreadable or undecodable file leaves bitmap null and shows the take button
	 * alone. A decoded bitmap shows the preview and the retake button instead. Decode errors are
	 * logged, not thrown.
	 */
	private void updatePicture() {
		Bitmap bitmap = null;
		if (pictureFile != null && pictureFile.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(pictureFile);
				
				bitmap = BitmapFactory.decodeStream(is, null, null);	
			} catch (Exception ex) {
				Log.e("Picture", "Error loading picture", ex);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ie) {
						Log.e("Picture", "Error closing input stream", ie);
					}
				}
			}
		}
		View v = findContentView(R.id.ButtonPicture);
		
		ImageView iv = (ImageView)findContentView(R.id.NodePicturePreview);
		iv.setImageBitmap(bitmap);
		
		Button b = (Button)findContentView(R.id.button_retake_picture);
		
		if (bitmap == null) {
			iv.setVisibility(View.INVISIBLE);
			v.setVisibility(View.VISIBLE);
			b.setVisibility(View.INVISIBLE);
		} else {
			iv.setVisibility(View.VISIBLE);
			v.setVisibility(View.INVISIBLE);
			b.setVisibility(View.VISIBLE);
		}
	}

	private void takePicture() {
		try {
			Intent i = new Intent(this, CameraActivity.class);
			i.putExtra(CameraActivity.PROMPT, getPrompt());
			// Started through getActivity(), so the result is delivered to that activity's
			// onActivityResult.
			getActivity().startActivityForResult(i, CAPTURE_IMAGE);
		} catch (Exception ex) {
			Log.e(TAG, "Failed to start intent", ex);
		}
	}

	public void pictureTaken() {
		updatePicture();
	}

	@Override
	public void next() {
		super.next();
	}

	/**
	 * Nothing is stored without a picture, so getValue then yields null.
	 */
	@Override
	public void save(Bundle bundle) {
		if (pictureFile != null) {
			bundle.putString(EXTRA_PICTURE_FILE, pictureFile.getAbsolutePath());
		}
	}

	/**
	 * Keeps the path across recreation, for example while the camera activity is in front.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (pictureFile != null) {
			outState.putString(EXTRA_PICTURE_FILE, pictureFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled captures are ignored, and pictureFile keeps its value.
		if (requestCode == CAPTURE_IMAGE && resultCode == RESULT_OK) {
			pictureFile = new File(data.getStringExtra(CameraActivity.PICTURE_FILE));
			pictureTaken();
		}
	}
}
