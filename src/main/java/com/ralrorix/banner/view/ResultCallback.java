/*
 * Single-method callback that delivers an untyped result object to its receiver.
 */
package com.ralrorix.banner.view;

public interface ResultCallback {

	public void onResult(Object object);
}
