package com.brinorio.android;

import android.content.Context;

import com.brinorio.data.UUID;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Keeps the pictures taken on the phone, by the object they were taken for.
 */
public class AndroidPictureCache {

	private File directory;

	public AndroidPictureCache(Context context) {
		directory = new File(context.getFilesDir(), "pictures");
	}

	public void put(UUID objectId, byte[] jpeg) throws IOException {
		FileUtils.writeByteArrayToFile(new File(new File(directory, objectId.toString()), System.currentTimeMillis() + ".jpg"), jpeg);
	}

	/** The pictures of the object, oldest first; never null */
	public List<File> getCachedPictures(UUID objectId) {
		File[] files = new File(directory, objectId.toString()).listFiles();
		List<File> pictures = new ArrayList<File>();
		if (files != null) {
			Arrays.sort(files);
			pictures.addAll(Arrays.asList(files));
		}
		return pictures;
	}
}
