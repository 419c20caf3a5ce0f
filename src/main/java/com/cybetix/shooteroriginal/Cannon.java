/*
 * Draws the shooter's cannon and turns it to point at a screen position, keeping it within 70
 * degrees of vertical. generateSprites must run before construction, because the constructor
 * passes the static sprite directly.
 */
package com.cybetix.shooteroriginal;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.cybetix.nudge.Instance;
import com.cybetix.nudge.Screen;
import com.cybetix.nudge.Sprite;

public class Cannon extends Instance {
	static final int CANNON_IMG_REFERENCE = R.drawable.cannon;
	static Sprite cannon_sprite;
	Screen screen;
	float angle;

	public Cannon(final Screen screen, float x, float y) {

		super(cannon_sprite, x, y, screen, true);
		this.screen = screen;
		this.setAnchor(.5f, .7f);
	}

	public static void generateSprites(Screen screen) {
		float scaledWidth = screen.ScreenWidth() * .28f;
		cannon_sprite = new Sprite(BitmapFactory.decodeResource(
				screen.getResources(), CANNON_IMG_REFERENCE), scaledWidth, true);
	}
	public void pointTo(float x, float y){ // rotation is clamped to +-70 degrees
		// A target straight above gives atan2 = 90, so 0 degrees; a target level to the left gives
		// 0 - 90 = -90.
		angle = (float) Math.toDegrees(Math.atan2( this.y-y, this.x-x)) - 90; // straight up is 0 deg
		// Targets below and to the right give values under -180, and level right gives 90; both
		// clamp to 70.
		if(angle > 70 || (angle < -180)) angle = 70;
		if(angle < -70 && (angle >= -180)) angle = -70;
		this.rotate(angle);
	}
	public void draw(Canvas canvas) {

		super.draw(canvas);
	}
}
