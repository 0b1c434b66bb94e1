package com.bririrex.app.ui.helper;

/**
 * In LoginRedirect, onResult gets false when the user is already logged in and true from
 * runCallback.
 */
public abstract class LoginCallback {
	/**
	 * @param isLogin true - logined, false - login operation
	 */
	public abstract void onResult(boolean isLogin);
}
