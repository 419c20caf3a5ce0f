/*
 * Represents one bubble, either flying or sitting in a board slot, and draws it with sprites that
 * are shared and built once per screen. generateSprites must run before any Ball is constructed,
 * because the constructor clones from the static sprite array. The ball type is an index into that
 * array, and NO_BALL marks an empty slot that is never drawn. pop swaps in an animated pop sprite
 * and hands this ball to the callback when playback ends.
 */
package com.cybetix.shooteroriginal;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.cybetix.nudge.Animator;
import com.cybetix.nudge.Callback;
import com.cybetix.nudge.Instance;
import com.cybetix.nudge.Screen;
import com.cybetix.nudge.Sprite;

public class Ball extends Instance {
	static final int BALL_POP_IMG_REFERENCE = R.drawable.bubble_pop;
	static Sprite Ball_pop_sprite;

	/**
	 * Array order matches the type constants below: indices 0 to 5 are normal colours, 6 stone, 7
	 * coin, 8 multicolour, 9 iron, and ball_sprite is filled in the same order.
	 */
	static final int[] BALL_IMG_REFERENCE = new int[] { R.drawable.ball1,
			R.drawable.ball2, R.drawable.ball3, R.drawable.ball4,
			R.drawable.ball5, R.drawable.ball6, R.drawable.ball9,
			R.drawable.ball10, R.drawable.ball7, R.drawable.ball8 }; // normal
																	// balls,
																	// stone,
																	// coin,
																	// multicolor,
																	// iron
	static Sprite[] ball_sprite = new Sprite[BALL_IMG_REFERENCE.length];

	public static float margin, width;
	public static int NO_BALL = -1, BALL1 = 0, BALL2 = 1, BALL3 = 2, BALL4 = 3,
			BALL5 = 4, BALL6 = 5, BALL_STONE = 6, BALL_COIN = 7,
			BALL_MULTICOLOR = 8, BALL_IRON = 9;
	public static int[] NORMAL_BALLS = new int[] { BALL1, BALL2, BALL3, BALL4,
			BALL5, BALL6 };
	/**
	 * Includes NO_BALL but neither BALL_MULTICOLOR nor BALL_IRON.
	 */
	public static int[] POSSIBLE_BALLS = new int[] { NO_BALL, BALL1, BALL2,
			BALL3, BALL4, BALL5, BALL6, BALL_STONE, BALL_COIN };
	public int ballType;
	Screen screen;
	/**
	 * Starts true, and changeType or BallBoard.initLevel set it from the type; pop sets it again.
	 */
	public boolean isPopped = true;

	public Ball ball; // to be returned by callback to see which ball is popped

	public Ball(final Screen screen, float x, float y, int ballType) {
		// NO_BALL (-1) cannot index the array, so an empty slot borrows the BALL1 sprite, which
		// draw never shows.
		super((ballType == NO_BALL) ? ball_sprite[BALL1].Clone()
				: ball_sprite[ballType].Clone(), x, y, screen, true);
		this.screen = screen;
		this.ballType = ballType;
		setAnchor(.5f, .5f);
		// The anonymous listener in pop passes this reference to the callback.
		ball = this;
	}

	public static void generateSprites(Screen screen) {
		// Multiplying by 0 keeps margin at 0, so widthNoMargin is the full screen width.
		margin = 0f * ((float) screen.ScreenWidth() / screen.ScreenHeight());
		float widthNoMargin = screen.ScreenWidth()
				- (margin * screen.ScreenWidth() * 2f); // [|padding|ball...ball...ball|padding|]
		float padding = (.0005f * screen.ScreenWidth()) * 8f; // "0.0005=padding to screenWidth" when scaled to 8 balls
		// For a 1080 px wide screen, padding = 0.0005*1080*8 = 4.32, so width = (1080 - 4.32) /
		// 9.5 ≈ 113.2 px.
		width = (widthNoMargin - padding) / (9f + .5f); // 9 balls and padding-margin on the sides
		for (int i = 0; i < BALL_IMG_REFERENCE.length; i++) {
			ball_sprite[i] = new Sprite(BitmapFactory.decodeResource(
					screen.getResources(), BALL_IMG_REFERENCE[i]), width);
		}
		// The pop animation is drawn 1.7 times wider than a ball so it covers its neighbourhood.
		Ball_pop_sprite = new Sprite(BitmapFactory.decodeResource(
				screen.getResources(), BALL_POP_IMG_REFERENCE), width * 1.7f, 3,
				9, 480);
		Ball_pop_sprite.setAnchor(.5f, .5f);
	}

	public static int randomBall() {
		// Picks uniformly among the six normal colours, never a special ball.
		int i = (int) (Math.random() * NORMAL_BALLS.length);
		return NORMAL_BALLS[i];
	}

	public void changeType(int ballType) {
		this.ballType = ballType;
		// For NO_BALL the old sprite is kept and only isPopped changes, since draw skips empty
		// slots anyway.
		if (ballType != NO_BALL) {
			sprite = ball_sprite[ballType].Clone();
			isPopped = false;
		} else {
			isPopped = true;
		}
		// Re-applied to whichever sprite is now current so it stays centred on x, y.
		sprite.setAnchor(.5f, .5f);
	}

	public boolean CollidedWith(Ball ball) {
		return CollidedWith(ball.x, ball.y, 0);
	}

	public boolean CollidedWith(Ball ball, float offset) {
		return CollidedWith(ball.x, ball.y, offset);
	}

	public boolean CollidedWith(float x, float y, float offset) {
		float dx = this.x - x;
		float dy = this.y - y;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		// Uses this ball's width as the centre distance, minus offset: with width 100 and offset
		// 25, balls collide when their centres are under 75 px apart.
		return (length < this.getWidth() - offset);
	}

	public void pop(final Callback doneListener) {
		sprite = Ball_pop_sprite.Clone();
		sprite.PlayOnce(new Animator.AnimationReadyListener() {
			public void onReady() {
				doneListener.onReady(ball);
			}
		});
		// Set at once, before the animation finishes, so BallBoard.isDone already counts this slot
		// as cleared.
		isPopped = true;
	}

	public void draw(Canvas canvas) { // empty slots are not drawn
		if (ballType != NO_BALL) {
			super.draw(canvas);
		}
	}

}
