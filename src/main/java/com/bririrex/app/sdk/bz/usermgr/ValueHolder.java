/*
 * Pairs a callback value with an int code, which defaults to 0.
 */
package com.bririrex.app.sdk.bz.usermgr;

//回调 参数封装
public class ValueHolder<T> {
	public T value;
	public int code = 0;

	public ValueHolder(T value) {
		this.value = value;
	}

	public ValueHolder(T value, int code) {
		this.value = value;
		this.code = code;
	}
}
