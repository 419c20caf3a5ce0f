/*
 * Draws a level-select button: a text sprite on a square background plus a badge in the
 * bottom-right corner that depends on state. A locked button shows the lock icon. An unlocked one
 * shows either the unlock icon or up to three stars, and stars appear only after showStars has
 * built the star sprite.
 */
package com.cybetix.nudge;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;

public class LevelButton extends Instance {
	Sprite lock, unlock, star;
	public boolean islocked = true;
	public boolean showStars = false;
	public int stars = 0;
	Screen screen;
	float size;

	public LevelButton(String text, Typeface type, int backtype, int color,
			float x, float y, float size, Screen window) {
		// The base gets a null sprite, and the text sprite is assigned on the next line instead.
		super(null, x, y, window, false);
		sprite = new Sprite(text,
				(int) window.getResources().getDimension(R.dimen.level_button),
				type, color);
		sprite.addBackground(0, backtype, (int) size, (int) size);
		initAnimation();
		this.screen = window;
		this.size = size;
		lock = new Sprite(BitmapFactory.decodeResource(window.getResources(),
				R.drawable.lock), size / 3f);
		unlock = new Sprite(BitmapFactory.decodeResource(window.getResources(),
				R.drawable.unlock), size / 3f);
	}

	public void setBackground(int backtype, int color) {
		sprite.addBackground(backtype, color, (int) size, (int) size);
	}

	public void setLock(boolean islock) {
		islocked = islock;
	}

	public void hideStars() {
		showStars = false;
	}

	/**
	 * Until this runs, star stays null, so draw cannot render stars; the sprite is built from 35%
	 * of the current button width.
	 */
	public void showStars(int star_ref) {
		showStars = true;
		star = new Sprite(BitmapFactory.decodeResource(screen.getResources(),
				star_ref), getWidth() * .35f);
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Each badge is placed so 80% of its width and height lies inside the button's
		// bottom-right corner.
		if (islocked)
			lock.draw(
					canvas,
					x + getWidth() - lock.getWidth() * .8f,
					y + getHeight()
							- lock.getHeight() * .8f);
		else {
			if (showStars)
				for (int iStar = 0; iStar < 3; iStar++) {
					// Star iStar is drawn only when stars exceeds it, so stars=2 draws stars 0 and
					// 1, and values above 3 still draw three. Each star is shifted left by a
					// quarter of its width and spaced 41% of the button width apart.
					if (stars - 1 >= iStar)
						star.draw(canvas, -star.getWidth() / 4 + x + getWidth()
								* .41f * iStar,
								y
										+ getHeight() - star.getHeight() * .8f);
				}
			else
				unlock.draw(
						canvas,
						x + getWidth() - unlock.getWidth() * .8f,
						y + getHeight()
								- unlock.getHeight() * .8f);
		}
	}
}
