// Stand-in for the analytics service, which is not here: a view is only written to the log.
package com.cybetix.nudge;

import android.app.Activity;
import android.util.Log;

public class AnalyticsHelper {
	Activity activity;

	public AnalyticsHelper(Activity activity, String trackingId) {
		this.activity = activity;
	}

	public void AnalyticsView() {
		Log.i("Analytics", "view: " + activity.getClass().getSimpleName());
	}
}
