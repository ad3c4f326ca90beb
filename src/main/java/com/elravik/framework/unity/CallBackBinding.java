/*
 * Pairs a game object name with a function name, set once by the package-private constructor and
 * only read afterward through the getters.
 */
package com.elravik.framework.unity;

/**
 * 对象类，绑定gameobject 和 function
 *
 */
public class CallBackBinding {

	private String mGameObjectName;

	private String mFunctionName;

	CallBackBinding(String gameObject, String function) {
		mGameObjectName	= gameObject;
		mFunctionName	= function;
	}

	public String getGameObjectName() {
		return mGameObjectName;
	}

	public String getFunctionName() {
		return mFunctionName;
	}
}
