package com.quicksdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for QuickSDK's Extend. A function is supported only once a test's own call has given
 * it an answer with setFunctionAnswer (null takes it back).
 */
public class Extend {

	private static final Extend instance = new Extend();
	private final Map<Integer, JSONObject> answers = new HashMap<Integer, JSONObject>();

	public static Extend getInstance() {
		return instance;
	}

	public int getChannelType() {
		return 0;
	}

	public void setFunctionAnswer(int functionId, JSONObject answer) {
		answers.put(functionId, answer);
	}

	public boolean isFunctionSupported(int functionId) {
		return answers.get(functionId) != null;
	}

	public void callFunctionWithParamsCallBack(Activity activity, int functionId, BaseCallBack callBack) {
		Sdk.log("callFunction " + functionId);
		if (isFunctionSupported(functionId)) {
			callBack.onSuccess(answers.get(functionId));
		} else {
			callBack.onFailed();
		}
	}
}
