package com.brinorio.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brinorio.android.AndroidPictureCache;
import com.brinorio.android.R;
import com.brinorio.data.UUID;
import com.brinorio.objects.AttributeMap;

import java.io.File;
import java.util.List;

/**
 * PictureGalleryUI is not a ReferenceNode but rather a view for displaying
 * any pictures attached to an object.
 * 
 * You can make use of predefined PICTURE_GALLERY object to use this node like:
 * InputNode galleryNod = getNode(PictureGalleryUI.PICTURE_GALLERY, object, picture);
 * 
 * Note: This Node will always return null since it is used for viewing not
 * selecting.
 */
public class PictureGalleryUI extends StandardNodeUI<File> {

	public static final String EXTRA_OBJECT_ID = "com.brinorio.PictureGalleryUI.OBJECT_ID";
	private static final String TAG = "PictureGalleryUI";

	/**
	 * Only the object's UUID string is passed, and a null object leaves the gallery empty.
	 * getValue always returns null because this node only displays.
	 */
	public static InputNode PICTURE_GALLERY = new InputNode() {
		public Intent getIntent(Context context, Object object,
				Object prepopulate) {
			Intent i = new Intent(context, PictureGalleryUI.class);
			AttributeMap attr = (AttributeMap)object;
			i.putExtra(EXTRA_OBJECT_ID, attr == null ? null : attr.getUUID().toString());
			return i;
		}
		public Object getValue(Context context, Intent data) {
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.node_noscroll);
		setNodeView(R.layout.node_picture_gallery);
		final Gallery gallery = (Gallery) findContentView(R.id.gallery);
		final ImageView imageView = (ImageView) findContentView(R.id.picture);
		
		// Tapping a thumbnail loads that position into the large image. Nothing happens before an
		// adapter is set.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageAdapter adapter = (ImageAdapter)gallery.getAdapter();
				if (adapter != null) {
					adapter.loadImage(imageView, position);
				}
			}
		});
		// the pictures cached for this object
		String objectId = getIntent().getStringExtra(EXTRA_OBJECT_ID);
		// Without an object id no adapter is set and the gallery stays empty.
		if (objectId != null) {
			updatePictures(UUID.from(objectId));
		}
	}

	/**
	 * Lists the pictures AndroidPictureCache holds for the object and replaces the adapter on each
	 * call.
	 */
	private void updatePictures(UUID objectId) {
		Gallery gallery = (Gallery) findContentView(R.id.gallery);
		List<File> files = new AndroidPictureCache(this).getCachedPictures(objectId);
		gallery.setAdapter(new ImageAdapter(this, files));
	}
}
