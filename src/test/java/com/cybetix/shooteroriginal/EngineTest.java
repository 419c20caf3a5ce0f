/*
 * Checks engine behaviour inside the launched game: animations that finish on target, a press
 * cancelled by releasing off the button, hit tests that follow the camera, sprite frame playback
 * that empties a board cell, a Timer that fires once, and many messages expiring together. frames
 * advances the host clock in 33 ms steps, so timed checks are expressed as counts of frames.
 */
package com.cybetix.shooteroriginal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.MotionEvent;

import com.cybetix.nudge.Inside;
import com.cybetix.nudge.Instance;
import com.cybetix.nudge.MessageManager;
import com.cybetix.nudge.Text;
import com.cybetix.nudge.Timer;

import org.junit.Test;

public class EngineTest extends GameHost {

    @Test
    public void animationsEndExactlyOnTargetAndCallTheirListenerOnce() {
        launch();
        Instance button = game.btn_exit;
        int[] calls = {0};
        float x = button.x + 50.3f, y = button.y - 31.7f;
        // The target is about 59.5 away, so at 7 per step it is reached on the ninth Update.
        // Scaling from 100 at 30 per step reaches 0 on the fourth; 20 updates go well past both.
        button.animatePosition(x, y, 7, () -> calls[0]++);
        button.animateScale(0, 30, () -> calls[0] += 10);
        for (int i = 0; i < 20; i++)
            button.Update();
        assertEquals(x, button.x, 0);
        assertEquals(y, button.y, 0);
        assertEquals(0, button.getWidth(), 0);
        // 11 means the position listener ran once (1) and the scale listener once (10), even
        // though Update kept running after both had finished.
        assertEquals(11, calls[0]);
    }

    @Test
    public void aButtonReleasedOffItDoesNotAct() {
        launch();
        // Presses the play button, then releases at (10, 10), away from it. The menu must stay and
        // the button must return to 100%.
        touch(MotionEvent.ACTION_DOWN, game.btn_play.x, game.btn_play.y);
        frames(5);
        touch(MotionEvent.ACTION_UP, 10, 10);
        frames(20);
        assertEquals(game.MENU, game.state);
        assertTrue(game.btn_play.isNormalScale());
    }

    @Test
    public void anInWorldInstanceIsTouchedWhereTheCameraDrawsIt() {
        playLevel(0);
        Ball ball = game.ballBoard.ballBoard[4][0];
        // With cameraY at -400, in-world objects are drawn 400 lower, so only a touch at y + 400
        // hits the ball.
        game.cameraY = -400;
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ball.x, ball.y + 400, 0);
        assertTrue(ball.isTouched(event));
        event.setLocation(ball.x, ball.y);
        assertFalse(ball.isTouched(event));
    }

    @Test
    public void aPopPlaysItsFramesThroughThenEmptiesItsCell() {
        playLevel(0);
        Ball ball = game.ballBoard.ballBoard[0][0];
        game.destroyBall(ball, null);
        frames(13); // 429 ms of 480
        assertEquals(Configuration.BALL_PATTERN[0][0][0], ball.ballType);
        // Two more frames bring the time to 495 ms, past 480, so playback ends and the cell is
        // empty.
        frames(2);
        assertEquals(Ball.NO_BALL, ball.ballType);
    }

    @Test
    public void aTimerCallsBackOnceAfterItsDelay() {
        launch();
        Timer timer = new Timer();
        int[] calls = {0};
        // Two frames are 66 ms, short of the 100 ms delay. Four frames are 132 ms, and the second
        // update finds the callback already cleared, so it fires once.
        timer.delay(100, tag -> calls[0]++, 5);
        frames(2);
        timer.update();
        assertEquals(0, calls[0]);
        frames(2);
        timer.update();
        timer.update();
        assertEquals(1, calls[0]);
    }

    @Test
    public void manyMessagesShownTogetherAllFadeAndGo() {
        launch();
        MessageManager messages = new MessageManager();
        // 3000 messages are added at once. After 40 frames, 1320 ms on the host clock, the manager
        // must hold none of them.
        for (int i = 0; i < 3000; i++)
            messages.showMessage("+1", 100, 100, 30, 500, 50, new Paint(), 100, Text.ALIGN_CENTER);
        for (int i = 0; i < 40; i++) {
            frames(1);
            messages.update();
        }
        assertEquals(0, Inside.messages(messages));
    }
}
