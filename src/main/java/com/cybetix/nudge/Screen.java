/*
 * Runs a game as an Activity: onCreate installs a GameView, and a Runnable reposted on the
 * main-thread Handler calls Step and invalidates the view, which then calls Draw. Nothing steps or
 * draws until the view's first size change calls Start and sets started. Step feeds LoadElements
 * until it returns 100, and touches reach onTouch only after that. The loop is posted in onResume
 * and removed in onPause.
 */
package com.cybetix.nudge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The engine's base Activity: one full-window view, a frame loop on the main
 * thread (Step, then Draw), touches to onTouch and the back key to BackPressed.
 */
public abstract class Screen extends Activity {
	/**
	 * The delay is counted from the end of each Step, so the real frame spacing is at least 33 ms
	 * plus Step's time, or under 30 frames a second.
	 */
	static final int FRAME_MS = 33;

	public Activity activity;
	public int state;
	public float cameraY = 0;
	public AdvertHelper advertHelper;
	public AnalyticsHelper analyticsHelper;
	public int ad_counter = 0;
	public boolean wait_dont_show_adbanner_now = false;

	boolean debugMode;
	boolean started;
	int loadingPercent = 0;
	long lastFrame;
	GameView view;
	final Handler handler = new Handler(Looper.getMainLooper());
	final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (started) {
				Step();
				view.invalidate();
			}
			// Reposted even before started, so the loop keeps polling until the view has its size.
			handler.postDelayed(this, FRAME_MS);
		}
	};

	class GameView extends View {
		GameView(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Runs on every size change, so Start may run more than once; Step and Draw wait for
			// started.
			Start();
			started = true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (started)
				Draw(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (loadingPercent == 100) // kept: callers may read the event frames later
				onTouch(event.getX(), event.getY(), MotionEvent.obtain(event));
			// Touches are dropped while loading, but returning true keeps the view receiving the
			// rest of each gesture.
			return true;
		}
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		view = new GameView(this);
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing first ensures a repeated resume never leaves two loops running.
		handler.removeCallbacks(frame);
		handler.post(frame);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(frame);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackPressed();
			// The key is consumed, so the Activity's default back handling never runs; BackPressed
			// decides, and by default it exits.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Called once the view has its size, and again whenever it is made anew. */
	public void Start() {
	}

	/** Loads the next part of the game; returns the new percentage, 100 when done. */
	public abstract int LoadElements(int loadingPercent);

	public int getLoadingPercent() {
		return loadingPercent;
	}

	public void Step() {
		// LoadElements gets one call a frame with the last percentage, which spreads loading over
		// frames.
		if (loadingPercent < 100)
			loadingPercent = LoadElements(loadingPercent);
	}

	public void Draw(Canvas canvas) {
		if (debugMode) {
			long now = SystemClock.uptimeMillis();
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setTextSize(ScreenHeight() * 0.03f);
			// Shows the time between Draw calls; the first frame shows the whole uptime, because
			// lastFrame starts at 0.
			canvas.drawText((now - lastFrame) + " ms", 0, ScreenHeight() - paint.getTextSize(), paint);
			lastFrame = now;
		}
	}

	public abstract void onTouch(float x, float y, MotionEvent event);

	public void BackPressed() {
		Exit();
	}

	public void Exit() {
		finish();
	}

	public int ScreenWidth() {
		// Returns 0 until the view has been laid out.
		return view.getWidth();
	}

	public int ScreenHeight() {
		return view.getHeight();
	}

	public int getColorRef(int colorId) {
		return getResources().getColor(colorId);
	}

	public void initAds(String bannerId, String interstitialId) {
		advertHelper = new AdvertHelper(this, bannerId, interstitialId);
	}

	public void initAnalytics(String id) {
		analyticsHelper = new AnalyticsHelper(this, id);
	}
}
