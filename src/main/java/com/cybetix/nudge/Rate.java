/*
 * Counts calls in the "rate" preferences and, on every everyCalls-th one, shows a dialog. Its
 * accept button opens the app's store page through a market URI and shows the unableToReachMarket
 * text as a toast when no app can handle it; cancel only closes the dialog.
 */
package com.cybetix.nudge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

/** Asks the player to rate the app every so many calls. */
public class Rate {

	/** Counts its calls (saved); every everyCalls-th call asks, and returns true. */
	public static boolean rateWithCounter(final Activity activity, int everyCalls, String title, String text,
			final String unableToReachMarket, String accept, String cancel) {
		SharedPreferences prefs = activity.getSharedPreferences("rate", Context.MODE_PRIVATE);
		int count = prefs.getInt("count", 0) + 1;
		// The count is saved before the check, so every call counts whether or not it asks; with
		// everyCalls 5 the dialog shows on calls 5, 10, 15 and so on.
		prefs.edit().putInt("count", count).apply();
		if (count % everyCalls != 0)
			return false;
		new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
				.setPositiveButton(accept, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + activity.getPackageName())));
						} catch (ActivityNotFoundException e) {
							Toast.makeText(activity, unableToReachMarket, Toast.LENGTH_LONG).show();
						}
					}
				}).setNegativeButton(cancel, null).show();
		// True means only that the dialog was shown, not that the player rated.
		return true;
	}
}
