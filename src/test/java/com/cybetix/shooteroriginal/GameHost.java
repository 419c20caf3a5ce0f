package com.cybetix.shooteroriginal;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cybetix.nudge.Instance;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Hosts MainGame as Robolectric does: launches it, runs its frame loop on the host's clock, touches it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameHost {
    /**
     * Every wait is counted in these 33 ms frames.
     */
    static final int FRAME_MS = 33;
    protected ActivityController<MainGame> controller;
    protected MainGame game;

    @Before
    public void hostMedia() {
        // an hour long: Robolectric's simulated playback piles up events each time looping music restarts
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    /** Launches the game and runs frames until its loading is done. */
    protected MainGame launch() {
        controller = Robolectric.buildActivity(MainGame.class).setup();
        game = controller.get();
        // Capped at 100 frames, 3.3 s, so a stalled load fails the assertions instead of hanging.
        for (int i = 0; i < 100 && game.getLoadingPercent() < 100; i++)
            frames(1);
        return game;
    }

    protected void frames(int n) {
        // Advancing the main looper's clock runs the game's posted frames as on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) FRAME_MS * n));
    }

    protected void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        game.dispatchTouchEvent(event);
        // The event comes from a pool and goes back after dispatch.
        event.recycle();
    }

    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Holds five frames so press animations run; the 15 after release let release animations
        // reach their listeners.
        frames(5);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(15);
    }

    protected void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 5; i++) {
            frames(1);
            // Five evenly spaced moves, one per frame; the last one lands on x2, y2.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(1);
    }

    protected void back() {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(1);
    }

    /** Taps the middle of a button whose anchor is its top left. */
    protected void tapCentre(Instance button) {
        // Only for top-left anchored buttons.
        tap(button.x + button.getWidth() / 2, button.y + button.getHeight() / 2);
    }

    /** From launch to playing level (one of the first nine, seen without scrolling). */
    protected void playLevel(int level) {
        launch();
        tap(game.btn_play.x, game.btn_play.y);
        // Levels past the ninth need a scroll first.
        tapCentre(game.levelManager.getLevelButtons()[level]);
    }

    /** Empties the board, then puts the given balls: {column, row, type} each. */
    protected void board(int[]... balls) {
        // Every cell is cleared first, so board() with no arguments leaves it empty. Cells are
        // [column][row].
        for (Ball[] column : game.ballBoard.ballBoard)
            for (Ball ball : column)
                ball.changeType(Ball.NO_BALL);
        for (int[] b : balls)
            game.ballBoard.ballBoard[b[0]][b[1]].changeType(b[2]);
    }

    /** Aims from below the cannon through x, y and lets go; the shot flies for the given frames. */
    protected void shoot(float x, float y, int flightFrames) {
        // The drag starts mid-screen, 80% down.
        drag(game.ScreenWidth() / 2f, game.ScreenHeight() * 0.8f, x, y);
        frames(flightFrames);
    }

    protected int balls() {
        int n = 0;
        for (Ball[] column : game.ballBoard.ballBoard)
            for (Ball ball : column)
                if (ball.ballType != Ball.NO_BALL)
                    n++;
        return n;
    }

    /** Draws the screen through MainGame's own Draw into a PNG file. */
    protected File screenshot(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(game.ScreenWidth(), game.ScreenHeight(), Bitmap.Config.ARGB_8888);
        game.Draw(new Canvas(bitmap));
        // getAbsoluteFile gives a bare file name a parent directory to create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
