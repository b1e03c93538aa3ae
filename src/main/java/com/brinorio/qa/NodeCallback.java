package com.brinorio.qa;

import com.brinorio.messages.Answer;
import com.brinorio.messages.Node;
import com.brinorio.messages.Value;

/**
 * Lets a node handler report a finished node, with a result code and a back flag. Several
 * constants share values: TRUE, SUCCESS, OK and ALLOW_BACK are 0, while FALSE, FAILURE and
 * DISABLE_BACK are 1.
 */
public interface NodeCallback {
	public static int TRUE = 0;
	public static int FALSE = 1;

	public static int FAILURE = 1;
	public static int SUCCESS = 0;
	
	public static int ALLOW_BACK = 0;
	public static int DISABLE_BACK = 1;
	public static int SKIP_BACK = 2;
	
	public static int BACK = -1;
	public static int CANCEL = -2;
	public static int OK = 0;
	
	public void nodeCompleteAnswer(Node node, Answer answer, int result, int allowBack);
	public void nodeComplete(Node node, Value value, int button, int allowBack);
}
