/*
 * Draws a horizontal bar centred on x, y in three layers: a full-width back, a fore layer as wide
 * as the progress percentage, and an overlay on the upper half. Its default size comes from the
 * Screen's view, so the view should already be laid out.
 */
package com.cybetix.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A bar centred on x, y, filled to its progress in percent. */
public class LoadingBar {
	public float x, y;
	int width, height, progress;
	Paint back = new Paint(), fore = new Paint(), overlay = new Paint();

	public LoadingBar(Screen screen, int backColor, int foreColor, int overlayColor, int x, int y) {
		this.x = x;
		this.y = y;
		back.setColor(backColor);
		fore.setColor(foreColor);
		overlay.setColor(overlayColor);
		// Half the screen width and 3% of its height; both read 0 before the view has a size.
		width = screen.ScreenWidth() / 2;
		height = (int) (screen.ScreenHeight() * 0.03f);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public void setProgress(int percent) {
		// Clamps the value, so 130 becomes 100 and -5 becomes 0.
		progress = Math.max(0, Math.min(100, percent));
	}

	public void draw(Canvas canvas) {
		float left = x - width / 2f, top = y - height / 2f;
		canvas.drawRect(left, top, left + width, top + height, back);
		// For example, width 400 at progress 25 fills 100 pixels.
		canvas.drawRect(left, top, left + width * progress / 100f, top + height, fore);
		canvas.drawRect(left, top, left + width, top + height / 2f, overlay); // gloss on the upper half
	}
}
