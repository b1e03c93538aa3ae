/*
 * Wraps image bytes and their type in a Picture with an id from UUID.create(), linked to the
 * item's UUID and type name.
 */
package com.brinorio.media;

import com.brinorio.data.UUID;
import com.brinorio.messages.Picture;
import com.brinorio.objects.AttributeMap;

public class Photo {
	
	public static Picture create(AttributeMap item, byte[] data, String type) {
		Picture pic = new Picture();
		pic.setId(UUID.create().getBytes());
		pic.setData(data);
		pic.setType(type);
		pic.setObjectId(item.getUUID().getBytes());
		pic.setObjectType(item.getTypeName());
		return pic;
	}
	
}
