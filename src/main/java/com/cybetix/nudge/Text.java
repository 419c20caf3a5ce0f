/*
 * Holds a text broken into lines by StaticLayout in a fixed width and drawn with a copy of the
 * given paint, whose alpha is set from a float on each draw. animateFade stores a target, speed
 * and callback; update moves alpha with Instance.approach on each call and, on reaching the
 * target, clears the callback and then calls it. drawText lays out and draws a one-off text
 * without keeping a Text.
 */
package com.cybetix.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** A text laid out in a width, with a fade animation. */
public class Text {
	public static final Layout.Alignment ALIGN_NORMAL = Layout.Alignment.ALIGN_NORMAL;
	public static final Layout.Alignment ALIGN_CENTER = Layout.Alignment.ALIGN_CENTER;
	public static final Layout.Alignment ALIGN_OPPOSITE = Layout.Alignment.ALIGN_OPPOSITE;

	public int tag;
	TextPaint paint;
	StaticLayout layout;
	float alpha, targetAlpha, fadeSpeed;
	Callback fadeCallback;
	Object fadeTag;

	public Text(Paint paint, String text, float width, Layout.Alignment alignment, int alpha) {
		// The copy keeps alpha changes from reaching the caller's paint.
		this.paint = new TextPaint(paint);
		this.alpha = targetAlpha = alpha;
		layout = layout(this.paint, text, width, alignment);
	}

	static StaticLayout layout(TextPaint paint, String text, float width, Layout.Alignment alignment) {
		// StaticLayout needs a positive width, so a width of 0.5 is raised to 1.
		return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, (int) width))
				.setAlignment(alignment).build();
	}

	/** Fades to alpha by speed a frame, then calls back with tag. */
	public void animateFade(int alpha, int speed, Callback callback, Object tag) {
		targetAlpha = alpha;
		fadeSpeed = speed;
		fadeCallback = callback;
		fadeTag = tag;
	}

	public void update() {
		// Without a callback no fade runs, so animateFade with a null callback leaves alpha
		// unchanged.
		if (fadeCallback == null)
			return;
		alpha = Instance.approach(alpha, targetAlpha, fadeSpeed);
		if (alpha == targetAlpha) {
			Callback callback = fadeCallback;
			// Clearing the callback first lets the callback start a new fade without it being
			// wiped.
			fadeCallback = null;
			callback.onReady(fadeTag);
		}
	}

	public void draw(Canvas canvas, int x, int y) {
		// The cast truncates, so 127.9 is drawn as 127.
		paint.setAlpha((int) alpha);
		canvas.save();
		canvas.translate(x, y);
		layout.draw(canvas);
		canvas.restore();
	}

	/** Draws text laid out in width, with its top left at x, y. */
	public static void drawText(Canvas canvas, Paint paint, String text, float x, float y, float width,
			Layout.Alignment alignment) {
		canvas.save();
		canvas.translate(x, y);
		layout(new TextPaint(paint), text, width, alignment).draw(canvas);
		canvas.restore();
	}
}
