/*
 * Declares one method, onReady, which receives an arbitrary Object.
 */
package com.cybetix.nudge;

public interface Callback {
	public void onReady(Object obj);
}
