/*
 * A generic single-method callback that hands one value of type T to its receiver.
 */
package com.privemex.utils;

public interface MyCallback<T> {
	void onCallback(T data);
}
