package com.cybetix.nudge;

import android.os.SystemClock;

/** Calls back once, when its delay has passed on the clock (checked by update()). */
public class Timer {
	public int tag;
	long due;
	Callback callback;
	Object callbackTag;

	public void delay(int ms, Callback callback) {
		delay(ms, callback, tag);
	}

	public void delay(int ms, Callback callback, Object tag) {
		due = SystemClock.uptimeMillis() + ms;
		this.callback = callback;
		callbackTag = tag;
	}

	public void update() {
		if (callback != null && SystemClock.uptimeMillis() >= due) {
			Callback ready = callback;
			callback = null;
			ready.onReady(callbackTag);
		}
	}
}
