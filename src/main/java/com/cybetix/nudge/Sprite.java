package com.cybetix.nudge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;

/** An image scaled to a width (keeping its shape), a text, or a sheet of frames played over a time. */
public class Sprite {
	Bitmap image; // without background
	Bitmap bitmap; // what is drawn: the image, or a sheet of frames
	int columns = 1, frames = 1, frame = 0, durationMs;
	float anchorX = 0, anchorY = 0;
	long playStart;
	Animator.AnimationReadyListener playListener;
	boolean playing;

	Sprite() {
	}

	public Sprite(Bitmap bitmap, float width) {
		this(bitmap, width, false);
	}

	/** filter: smooth the scaled image (for sprites drawn rotated). */
	public Sprite(Bitmap bitmap, float width, boolean filter) {
		int w = Math.max(1, Math.round(width));
		int h = Math.max(1, Math.round(width * bitmap.getHeight() / bitmap.getWidth()));
		this.bitmap = image = Bitmap.createScaledBitmap(bitmap, w, h, filter);
	}

	/** A sheet of frames in rows of columns; width is one frame's width. */
	public Sprite(Bitmap sheet, float width, int columns, int frames, int durationMs) {
		this(sheet, width * columns);
		this.columns = columns;
		this.frames = frames;
		this.durationMs = durationMs;
	}

	public Sprite(String text, int size, Typeface typeface, int color) {
		Paint paint = new Paint();
		paint.setTextSize(size);
		paint.setTypeface(typeface);
		paint.setColor(color);
		paint.setAntiAlias(true);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		int w = (int) Math.max(1, Math.ceil(paint.measureText(text)));
		int h = (int) Math.max(1, Math.ceil(metrics.descent - metrics.ascent));
		bitmap = image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
	}

	public Sprite Clone() {
		Sprite clone = new Sprite();
		clone.image = image;
		clone.bitmap = bitmap;
		clone.columns = columns;
		clone.frames = frames;
		clone.durationMs = durationMs;
		clone.anchorX = anchorX;
		clone.anchorY = anchorY;
		return clone;
	}

	/** Puts a background of type 0 (rounded rectangle) or 1 (oval) behind the image, centred. */
	public void addBackground(int type, int color, int width, int height) {
		int w = Math.max(width, image.getWidth());
		int h = Math.max(height, image.getHeight());
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		RectF rect = new RectF(0, 0, w, h);
		if (type == 1)
			canvas.drawOval(rect, paint);
		else
			canvas.drawRoundRect(rect, w * .15f, h * .15f, paint);
		canvas.drawBitmap(image, (w - image.getWidth()) / 2f, (h - image.getHeight()) / 2f, null);
	}

	public void setAnchor(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	public float getWidth() {
		return bitmap.getWidth() / columns;
	}

	public float getHeight() {
		return bitmap.getHeight() / ((frames + columns - 1) / columns);
	}

	/** Plays the frames through once, then calls the listener. */
	public void PlayOnce(Animator.AnimationReadyListener listener) {
		playListener = listener;
		playStart = SystemClock.uptimeMillis();
		frame = 0;
		playing = true;
	}

	public void update() {
		if (!playing)
			return;
		long elapsed = SystemClock.uptimeMillis() - playStart;
		if (elapsed >= durationMs) {
			frame = frames - 1;
			playing = false;
			if (playListener != null)
				playListener.onReady();
		} else
			frame = (int) (elapsed * frames / durationMs);
	}

	public void draw(Canvas canvas, float x, float y) {
		draw(canvas, x, y, null);
	}

	void draw(Canvas canvas, float x, float y, Paint paint) {
		int w = (int) getWidth(), h = (int) getHeight();
		int left = (int) (x - anchorX * w), top = (int) (y - anchorY * h);
		Rect src = new Rect(frame % columns * w, frame / columns * h, frame % columns * w + w, frame / columns * h + h);
		canvas.drawBitmap(bitmap, src, new Rect(left, top, left + w, top + h), paint);
	}
}
