/*
 * Full-screen camera capture that returns a JPEG file path to its caller. onResume opens the
 * camera and onPause releases it; the surface callback sets sizes and starts the preview once the
 * surface has dimensions. The capture button or the camera, search and dpad-center keys call
 * startAutoFocus, which focuses when the mode allows and then takes the picture; photoCallback
 * hands the JPEG to SavePhotoTask, which writes it to a fixed cache file and finishes with
 * RESULT_OK and the path. The inPreview and inFocussing flags gate each step, so presses during a
 * capture are ignored.
 */
package com.brinorio.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorio.log.Logger;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * Camera screen that provides customized photo prompts, autofocus etc.
 */
public class CameraActivity extends Activity {
	private static final int JPEG_QUALITY_HTC = 80;
	private static final int JPEG_QUALITY = 90;
	/**
	 * Result extra key holding the absolute path of the saved JPEG.
	 */
	public static final String PICTURE_FILE = "PICTURE_FILE";
	private static final int OPTIMAL_SIZE_HTC = 4*640*480;
	/**
	 * Target pixel count for picture size selection: 640*480 = 307200.
	 */
	private static final int OPTIMAL_SIZE = 640*480;
	/**
	 * One Toast is reused, see toast().
	 */
	private Toast toast;
	private SurfaceView preview=null;
	private SurfaceHolder previewHolder=null;
	private Camera camera=null;
	/**
	 * True only while a preview runs; takePicture clears it and photoCallback sets it again, so it
	 * blocks a second capture.
	 */
	private boolean inPreview=false;
	private boolean inFocussing = false;
	private SavePhotoTask saveTask;
	
	public final static Logger log = Logger.get("CameraActivity");
	/**
	 * Optional intent extra with the text shown above the preview.
	 */
	public final static String PROMPT = "PROMPT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.camera_preview);
		
		preview=(SurfaceView)findViewById(R.id.CameraPreview);
		previewHolder=preview.getHolder(); 
		previewHolder.addCallback(surfaceCallback);
		// Push buffers are the surface type the camera preview needs on older Android versions.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	
		Button captureButton = (Button)findViewById(R.id.ButtonCapture);
		captureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAutoFocus();
			}
		});
		
		// Look for a prompt to tell the user what they are taking a picture of.
		String prompt = null;
		Intent i = getIntent();
		if (i != null) {
			prompt = i.getStringExtra(PROMPT);
		}
		
		if (prompt != null) {
			TextView promptView = (TextView)findViewById(R.id.TextCamera);
			promptView.setText(prompt);
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	final boolean handled;
    	
        if ((keyCode == KeyEvent.KEYCODE_CAMERA)
              		|| (keyCode == KeyEvent.KEYCODE_SEARCH)
              		|| (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
        	startAutoFocus();
        	handled = true;
        } else {
        	handled = super.onKeyDown(keyCode, event);	
        }
        
        return handled;
    }
    
    private void startAutoFocus() {
		// Ignored when there is no camera, no running preview (a capture in progress) or a focus
		// already pending.
		if(camera!=null && inPreview && !inFocussing){
			Camera.Parameters params = camera.getParameters();
			String focus = params.getFocusMode();
			// Only auto and macro modes support autoFocus; any other mode captures at once.
			if (focus.equals(Camera.Parameters.FOCUS_MODE_AUTO) ||
					focus.equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
				toast("Focusing...", Toast.LENGTH_LONG);
				inFocussing = true;
				camera.autoFocus(focusCallback);
			} else {
				takePicture();
			}
		}
    }
    
	private void takePicture() {
		if (inPreview && camera!=null) {
			// Cleared before the capture call so repeated presses cannot start a second capture.
			inPreview = false;
			camera.takePicture(null, null, photoCallback);
			toast("Taking picture...", Toast.LENGTH_LONG);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Failure to open ends the activity with RESULT_CANCELED.
			camera = Camera.open();
		} catch (Exception e) {
			log.error("Unable to open camera", e);
			toast("Unable to open camera, perhaps another application is using it. Try restarting the phone.", Toast.LENGTH_LONG);
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	@Override
	public void onPause() {
		// Stops the preview, cancels a pending focus and save, then releases the camera; fields
		// are reset so later calls see no camera.
		if (camera!=null) {
			if (inPreview) {
				camera.stopPreview();
			}
			if (inFocussing) {
				camera.cancelAutoFocus();
			}
			if (saveTask != null) {
				saveTask.cancel(false);
			}
			camera.release();
			camera=null;
			inPreview=false;
			inFocussing = false;
		}
		
		super.onPause();
	}
	
	/**
	 * Largest supported preview that fits the surface. For a 800x480 surface with 640x480 and
	 * 800x600 supported, 800x600 is too tall, so 640x480 wins; null if nothing fits.
	 */
	private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) {
		Camera.Size result=null;
		
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			if (size.width<=width && size.height<=height) {
				if (result==null) {
					result=size;
				}	else {
					int resultArea=result.width*result.height;
					int newArea=size.width*size.height;
					
					if (newArea>resultArea) result=size;
				}
			}
		}
		
		return(result);
	}
	
	private static boolean isHTCDevice() {
		return false;
	}

	/**
	 * Picks the supported picture size whose pixel count is closest to the optimal size.
	 */
	private Camera.Size getBestPictureSize(Camera.Parameters parameters) {
		Camera.Size result=null;
		// isHTCDevice returns false, so the target is always OPTIMAL_SIZE.
		int optimal = isHTCDevice() ? OPTIMAL_SIZE_HTC : OPTIMAL_SIZE;
		
		
		for (Camera.Size size : parameters.getSupportedPictureSizes()) {
			if (result==null) {
				result=size;
			}	else {
				int resultArea=result.width*result.height;
				int newArea=size.width*size.height;
				
				int resultDiff = Math.abs(resultArea-optimal);
				int newDiff = Math.abs(newArea-optimal);
				
				// Ties keep the earlier size. Example: 1024x768 (786432, diff 479232) loses to
				// 320x240 (76800, diff 230400), and 640x480 wins with diff 0.
				if (newDiff<resultDiff) {
					result=size;
				}
			}
		}

		return(result);
	}
	
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				camera.setPreviewDisplay(previewHolder);
			} catch (Throwable t) {
				log.error(t);
				
				toast("Camera Error: "+t, Toast.LENGTH_LONG);
			}
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder,
								   int format, int width,
								   int height) {
			if (camera == null) {
				toast("Unable to load camera", Toast.LENGTH_LONG);
			} else {
				Camera.Parameters parameters=camera.getParameters();
				Camera.Size size=getBestPreviewSize(width, height, parameters);
				Camera.Size picSize=getBestPictureSize(parameters);
				
				if (picSize!=null) {
					parameters.setPictureSize(picSize.width, picSize.height);
				}
				
				// Flash and focus modes are set only when the hardware reports the feature.
				if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				}
				if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}
				
				// Without a fitting preview size no parameters are applied and the preview never
				// starts, so capture stays disabled.
				if (size != null) {
					parameters.setPreviewSize(size.width, size.height);
					parameters.setPictureFormat(ImageFormat.JPEG);
					parameters.setJpegQuality(isHTCDevice() ? JPEG_QUALITY_HTC : JPEG_QUALITY);
					camera.setParameters(parameters);
					camera.startPreview();
					inPreview = true;
				}
			}
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	};
	
	/**
	 * Called when the JPEG image is ready. 
	 */
	private Camera.PictureCallback photoCallback = new Camera.PictureCallback() {
 	 	@Override
 	 	public void onPictureTaken(final byte[] data, Camera camera) {
 	 		// On null data only a toast is shown; the preview restarts either way, enabling
 	 		// another attempt.
 	 		if (data == null) {
 	 			toast("Unable to take picture, please try again", Toast.LENGTH_SHORT);
 	 			
 	 		} else {
 	 			toast("Saving picture...", Toast.LENGTH_SHORT);
 	 			
 		 		// Kept in a field so onPause can cancel it.
 		 		saveTask = new SavePhotoTask();
 		 		saveTask.execute(data);
 	 		}

 	 		try {
 	 			// The camera stops its preview after a capture, so it must be restarted before the
 	 			// next one.
 	 			camera.startPreview();
 	 			inPreview=true;
 	 		} catch (Exception e) {
 	 			log.warn("Error starting preview", e);
 	 		}
 	 	}
	};
	
	private class SavePhotoTask extends AsyncTask<byte[], String, String> {
	    @Override
	    protected String doInBackground(byte[]... jpeg) {
	    	File photo = getTempFile();
	        // A single fixed file name, so each capture overwrites the last.
	        if (photo.exists()) {
	            photo.delete();
	        }
	        
	        byte[] data = jpeg[0];

	        try {
	            log.trace("Saving photo of " + data.length + "bytes to " + photo);
	            FileUtils.writeByteArrayToFile(photo, data);
	            
	        } catch (Exception e) {
	        	log.error(e);
	        	// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the
	        	// activity stays open and asks the user to retry.
	        	cancel(false);
	        }
	        return(null);
	    }
	    
	    @Override
	    protected void onPostExecute(String s) {
	    	try {
	            // Rebuilds the same path that doInBackground wrote.
	            File picture = getTempFile();
	            
	            Intent intent = new Intent();
	            intent.putExtra(PICTURE_FILE, picture.getAbsolutePath());
	            setResult(RESULT_OK, intent);
	            finish();
	    	} catch (Exception e) {
	    		log.error("Error returning picture", e);
	    		setResult(RESULT_CANCELED);
	    		finish();
	    	}
	    }

	    @Override
	    protected void onCancelled() {
	        super.onCancelled();
	        
	        toast("Unable to save picture, please try again", Toast.LENGTH_SHORT);
	    }
	}
	
	private Camera.AutoFocusCallback focusCallback = new Camera.AutoFocusCallback() {
		
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// The flag is cleared first; the picture is taken whether or not focusing succeeded.
			inFocussing = false;
			if (success) {
				takePicture();
			} else {
				toast("Failed to focus", Toast.LENGTH_LONG);
				takePicture();
			}
		}
	};
	
	// ensures if multiple toast calls are made within a short time, message is updated not just appended.
	private void toast(String message, int duration) {
		log.trace("Toast:" + message);
		// Null messages are logged but not shown.
		if (message != null) {
			if (toast == null) {
				toast = Toast.makeText(this, message, duration);
			} else {
				toast.setText(message);
				toast.setDuration(duration);
			}
			toast.show();
		}
	}
	
	/**
	 * Same file in the app cache dir on every call, shared by the writer and the result path.
	 */
	private File getTempFile() {
        File path = super.getCacheDir();
        return new File(path, "temp-image.jpg");
	}
}
