/*
 * Shares text, or a bitmap written as a PNG into the public Pictures folder, through a send
 * chooser. If the storage write permission is missing, it is requested first and the bitmap waits
 * in pending. Share is not an Activity, so the host activity's permission callback must be passed
 * to onRequestPermissionsResult to finish the share.
 */
package com.cybetix.nudge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shares a screenshot or a text through the system's share chooser. */
public class Share {
	/**
	 * Matched in onRequestPermissionsResult to pick out this request from any others the activity
	 * makes.
	 */
	static final int REQUEST_STORAGE = 1;
	Activity activity;
	Bitmap pending; // waits for the storage permission

	/**
	 * activity and bitmap are stored before the check because sharePending may run later, from the
	 * permission callback. A second call before the answer replaces the waiting bitmap.
	 */
	public void share_screenshot(Activity activity, Bitmap bitmap) {
		this.activity = activity;
		pending = bitmap;
		if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			activity.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_STORAGE);
		else
			sharePending();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is read, since one permission is requested. A denial leaves
		// pending set, so a later grant for the same request still shares it.
		if (requestCode == REQUEST_STORAGE && pending != null && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
			sharePending();
	}

	void sharePending() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The result of mkdirs is ignored. If the folder cannot be made, opening the stream throws
		// instead, the message is toasted and pending is kept.
		dir.mkdirs();
		// Fixed name: each share overwrites the previous screenshot.
		File file = new File(dir, "screenshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			pending.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		// Cleared only after a successful write, so a repeated grant result does not share the
		// same bitmap twice.
		pending = null;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		activity.startActivity(Intent.createChooser(intent, null));
	}

	public void share_text(Activity activity, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, subject));
	}
}
