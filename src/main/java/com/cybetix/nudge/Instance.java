/*
 * Moves, scales and draws one sprite on a canvas and turns touch events into press feedback. Each
 * Update call adds the constant speed, steps any scale and position animation toward its target,
 * calls that animation's listener once on arrival, then advances the sprite's own frames. draw and
 * isTouched both subtract the screen's cameraY from y for in-world instances, so a touch is tested
 * where the sprite appears. expandOnTouch and highlightOnTouch share the pressed flag: a down on
 * the instance sets it, and an up is acted on only after such a down.
 */
package com.cybetix.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;

/** An object on the screen: a sprite at a position, with speed, scale, rotation and animations. */
public class Instance {
	public Sprite sprite;
	public float x, y;
	public float speedx = 0, speedy = 0;
	Screen screen;
	boolean inWorld; // drawn relative to the screen's camera
	/**
	 * scale is a percent where 100 is the sprite's own size; draw and getWidth divide it by 100.
	 * rotation is in degrees.
	 */
	float scale, rotation;

	/**
	 * Read by Update only while scaling is true; scaleSpeed is percentage points per Update call.
	 */
	float targetScale, scaleSpeed;
	Animator.AnimationReadyListener scaleListener;
	boolean scaling;

	/**
	 * positionSpeed is the distance covered per Update call along the straight line to the target.
	 */
	float targetX, targetY, positionSpeed;
	Animator.AnimationReadyListener positionListener;
	boolean moving;

	/**
	 * pressed is set by a down on the instance and cleared by the next up; draw uses highlight
	 * only while pressed, and it stays null unless highlightOnTouch created it.
	 */
	boolean pressed;
	Paint highlight;

	public Instance(Sprite sprite, float x, float y, Screen screen, boolean inWorld) {
		this.sprite = sprite;
		this.x = x;
		this.y = y;
		this.screen = screen;
		this.inWorld = inWorld;
		initAnimation();
	}

	/**
	 * Restores full size and stops both animations; speed, rotation and listeners are left as they
	 * are.
	 */
	public void initAnimation() {
		scale = 100;
		scaling = false;
		moving = false;
	}

	public void Update() {
		x += speedx;
		y += speedy;
		// Example: from 100 toward 0 at 30 per call, scale goes 70, 40, 10, then 0 on the fourth
		// call, which is when the listener fires.
		if (scaling) {
			scale = approach(scale, targetScale, scaleSpeed);
			// Exact equality is reliable here because approach returns the target value itself on
			// the last step.
			if (scale == targetScale) {
				scaling = false;
				if (scaleListener != null)
					scaleListener.onReady();
			}
		}
		if (moving) {
			// Example: a target 50.3 right and 31.7 up is about 59.5 away; at speed 7, eight steps
			// cover 56 and the ninth call snaps to it.
			float dx = targetX - x, dy = targetY - y;
			float distance = (float) Math.sqrt(dx * dx + dy * dy);
			// Snapping stores the exact target, so float error from the steps never leaves it
			// short or past. A zero distance also lands here, so the division below never divides
			// by zero.
			if (distance <= positionSpeed) {
				x = targetX;
				y = targetY;
				moving = false;
				if (positionListener != null)
					positionListener.onReady();
			} else {
				x += dx / distance * positionSpeed;
				y += dy / distance * positionSpeed;
			}
		}
		sprite.update();
	}

	/**
	 * Returns the target when it is within one step; otherwise moves one step toward it. For
	 * example, approach(100, 0, 30) gives 70 and approach(10, 0, 30) gives 0.
	 */
	static float approach(float value, float target, float step) {
		if (Math.abs(target - value) <= step)
			return target;
		return value + Math.signum(target - value) * step;
	}

	public void draw(Canvas canvas) {
		// Returning early at zero size skips the save, transform and bitmap draw.
		if (scale == 0)
			return;
		// For in-world instances, a cameraY of -400 draws y = 100 at 500.
		float drawY = inWorld ? y - screen.cameraY : y;
		canvas.save();
		// Both rotate and scale pivot on (x, drawY), the point sprite.draw places at the anchor,
		// so the sprite turns and grows around its anchor. save and restore keep these transforms
		// from reaching later draws.
		canvas.rotate(rotation, x, drawY);
		canvas.scale(scale / 100f, scale / 100f, x, drawY);
		sprite.draw(canvas, x, drawY, pressed ? highlight : null);
		canvas.restore();
	}

	public void setAnchor(float anchorX, float anchorY) {
		sprite.setAnchor(anchorX, anchorY);
	}

	public float getWidth() {
		return sprite.getWidth() * scale / 100f;
	}

	public float getHeight() {
		return sprite.getHeight() * scale / 100f;
	}

	/**
	 * Clears scaling so that a running animation does not overwrite the new value; the pending
	 * listener is not called.
	 */
	public void setScale(float percent) {
		scale = percent;
		scaling = false;
	}

	/**
	 * An exact comparison, which still holds after an animation back to 100 because approach lands
	 * on the target exactly.
	 */
	public boolean isNormalScale() {
		return scale == 100;
	}

	public void rotate(float degrees) {
		rotation = degrees;
	}

	/** Degrees from straight up, clockwise. */
	public float getDirection() {
		return rotation;
	}

	/**
	 * Tests the scaled, unrotated box around the anchor, with inclusive edges. Example: anchorX
	 * 0.5, width 200 and x 360 give 260 to 460.
	 */
	public boolean isTouched(MotionEvent event) {
		float left = x - sprite.anchorX * getWidth();
		float top = (inWorld ? y - screen.cameraY : y) - sprite.anchorY * getHeight();
		return event.getX() >= left && event.getX() <= left + getWidth()
				&& event.getY() >= top && event.getY() <= top + getHeight();
	}

	public void animateScale(int percent, int speed) {
		animateScale(percent, speed, null);
	}

	/**
	 * Replaces any earlier target and listener; a replaced listener is never called.
	 */
	public void animateScale(int percent, int speed, Animator.AnimationReadyListener listener) {
		targetScale = percent;
		scaleSpeed = speed;
		scaleListener = listener;
		scaling = true;
	}

	public void animatePosition(float x, float y, int speed, Animator.AnimationReadyListener listener) {
		targetX = x;
		targetY = y;
		positionSpeed = speed;
		positionListener = listener;
		moving = true;
	}

	public void expandOnTouch(MotionEvent event, Animator.AnimationReadyListener listener) {
		// Defaults: grow to 120% at 5 per frame while pressed, then return to 100% at 10 per frame
		// on release.
		expandOnTouch(event, 120, 100, 5, 10, listener);
	}

	/** Grows to pressedScale while pressed; a release on it animates to releasedScale, then calls the listener. */
	public void expandOnTouch(MotionEvent event, int pressedScale, int releasedScale, int pressSpeed,
			int releaseSpeed, Animator.AnimationReadyListener listener) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && isTouched(event)) {
			pressed = true;
			animateScale(pressedScale, pressSpeed);
		} else if (event.getAction() == MotionEvent.ACTION_UP && pressed) {
			// A release off the instance only shrinks it back to 100% without the listener, which
			// cancels the press.
			pressed = false;
			if (isTouched(event))
				animateScale(releasedScale, releaseSpeed, listener);
			else
				animateScale(100, releaseSpeed);
		}
	}

	/** Tints the sprite with color while pressed; a release on it calls the listener. */
	public void highlightOnTouch(MotionEvent event, int color, Animator.AnimationReadyListener listener) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && isTouched(event)) {
			// A new Paint is made on each press. SRC_IN keeps the sprite's alpha and replaces its
			// colour with the given color.
			highlight = new Paint();
			highlight.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
			pressed = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP && pressed) {
			pressed = false;
			// Unlike expandOnTouch, the listener runs right away on the up event, without waiting
			// for an animation.
			if (isTouched(event))
				listener.onReady();
		}
	}
}
