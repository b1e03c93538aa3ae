package com.brinorio.qa;

public interface UserInput {

	/**
	 * Values for the type argument of getInput.
	 */
	static final int TYPE_INFO = 0;
	static final int TYPE_TEXT = 1;
	static final int TYPE_DATE = 2;
	static final int TYPE_DATE_TIME = 3;
	static final int TYPE_ENUM = 4;
	static final int TYPE_ENUM_SET = 5;

	static final int TYPE_OBJECT_LIST = 6;
	static final int TYPE_OBJECT_SCAN = 7;
	static final int TYPE_DISPLAY_TABLE = 8;

	static final int TYPE_RETRIEVE_LOCATION = 9;
	static final int TYPE_MULTI_OBJECT_LIST = 10;
	static final int TYPE_BARCODE = 11;
	static final int TYPE_SIGNATURE = 12;
	static final int TYPE_TAKE_PICTURE = 13;
	static final int TYPE_DISPLAY_PICTURES = 14;

	/**
	 * Text modes are a separate range whose values overlap the TYPE_ values 1 to 7, so the two
	 * sets must not be mixed.
	 */
	static final int TEXT_ANY = 1;
	static final int TEXT_NUMERIC = 2;
	static final int TEXT_DECIMAL = 3;
	static final int TEXT_PHONE = 4;
	static final int TEXT_EMAIL = 5;
	static final int TEXT_URL = 6;
	static final int TEXT_PARAGRAPH = 7;

	/**
	 * Get data from user
	 * 
	 * @param type
	 *            input type
	 * @param title
	 *            title
	 * @param prompt
	 *            the node's prompt text
	 * @param data
	 *            what the input type shows or chooses from, or null
	 * @param initial
	 *            the initial value or null
	 * @param handler
	 *            handler
	 * @param allowBack
	 *            can the user go back?
	 * @param allowNext
	 *            can the user go on?
	 */
	void getInput(int type, String title, String prompt,
			Object data, Object initial, InputHandler handler,
			boolean allowBack, boolean allowNext);

}
