package com.cybetix.nudge;

import android.content.Context;
import android.content.SharedPreferences;

/** Values saved by key on the device; a key never saved reads 0. */
public class SingleScore {
	SharedPreferences prefs;

	public SingleScore(Screen screen) {
		prefs = screen.getSharedPreferences("scores", Context.MODE_PRIVATE);
	}

	public void save_localscore_simple(int value, String key) {
		prefs.edit().putInt(key, value).apply();
	}

	public int load_localscore_simple(String key) {
		return prefs.getInt(key, 0);
	}
}
