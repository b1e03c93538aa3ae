package com.brinorio.data;

import static org.junit.Assert.assertEquals;

import com.brinorio.MetadataUtils;
import com.brinorio.messages.DataType;

import org.junit.Test;

public class DataUtilsTest {

	private static String show(float value, int places) {
		DataType type = MetadataUtils.decimal();
		type.getDecimalArgs().setDisplayPlaces(places);
		return DataUtils.toString(value, type, null);
	}

	@Test
	public void decimalsAreRoundedToTheirDisplayPlaces() {
		assertEquals("0.05", show(0.05f, 2));
		// the fraction carries into the whole part
		assertEquals("3.00", show(2.999f, 2));
		// negatives round by their size and keep their sign
		assertEquals("-1.25", show(-1.25f, 2));
		assertEquals("-0.50", show(-0.5f, 2));
		// With no places no point is shown, and -1.7 rounds by its size to -2.
		assertEquals("-2", show(-1.7f, 0));
	}
}
