/*
 * Supplies gallery views for a list of image files: each getView call builds a new ImageView,
 * decodes the file at that position into a bitmap, and sizes it to 200 by 150 with the gallery
 * item background read once in the constructor. A file that is absent or cannot be opened is
 * logged, and the view is left empty.
 */
package com.brinorio.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brinorio.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;

	private List<File> files;

	int imageBackground;

	public ImageAdapter(Context c, List<File> files) {
		mContext = c;
		this.files = files;

		TypedArray attributes = c.obtainStyledAttributes(R.styleable.Gallery);

		// Falls back to 1 when the theme defines no gallery item background.
		imageBackground = attributes.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 1);

		attributes.recycle();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the File at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void loadImage(ImageView imageView, int position) {
		File image = files.get(position);
		try {
			Bitmap small = loadBitmap(files.get(position));
			imageView.setImageBitmap(small);
		} catch (IOException e) {
			Log.w("ImageAdapter", "Unable to load " + image);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call decodes the image again.
		ImageView imageView = new ImageView(mContext);

		loadImage(imageView, position);

		imageView.setLayoutParams(new Gallery.LayoutParams(200, 150));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundResource(imageBackground);

		return imageView;
	}

	private static Bitmap loadBitmap(File file) throws IOException {
		// A null or absent file becomes an IOException, so loadImage logs it.
		if (file == null || !file.exists()) {
			throw new IOException("File does not exist");
		}

		InputStream is = null;
		try {
			is = new FileInputStream(file);
			return BitmapFactory.decodeStream(is, null, null);
		} finally {
			// The stream is closed even when decoding throws.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("Picture", "Error closing input stream", e);
				}
			}
		}
	}

}
