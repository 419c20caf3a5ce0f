/*
 * Drives single levels of the game through the GameHost helpers. Each test starts a level, lays
 * out balls as {column, row, type} triples and sets the type of the waiting shot. It then feeds
 * touches or taps and runs a counted number of frames. Finally it checks score, ball count, coins,
 * game state, saved preferences and played sounds.
 */
package com.cybetix.shooteroriginal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;

import com.cybetix.nudge.Inside;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PlayLevelTest extends GameHost {
    /**
     * Two ball types that never match each other, so a shot of one never pops the other.
     */
    static final int RED = Ball.BALL1, BLUE = Ball.BALL4;

    @Test
    public void dragTurnsTheCannonWithinSeventyDegreesAndTheShotSnapsIntoTheGrid() {
        playLevel(0);
        int before = balls();
        touch(MotionEvent.ACTION_DOWN, 360, 1000);
        touch(MotionEvent.ACTION_MOVE, 700, 1200); // below the cannon, to the right
        // The finger is below and right of where the touch began, yet the aim stops at the 70
        // limit instead of turning further down.
        assertEquals(70, game.cannon.getDirection(), 0.01);
        touch(MotionEvent.ACTION_MOVE, 0, 1100);
        assertEquals(-70, game.cannon.getDirection(), 0.01);
        frames(5);
        // Until the touch is released the shot has not started, so its vertical speed stays 0
        // however many frames pass.
        assertEquals(0, game.ballShoot.speedy, 0);
        game.ballShoot.changeType(Ball.BALL_STONE); // joins nothing
        touch(MotionEvent.ACTION_UP, 360, 600);
        frames(2);
        float speedx = game.ballShoot.speedx;
        touch(MotionEvent.ACTION_DOWN, 100, 600); // touch and let go again while the shot flies
        touch(MotionEvent.ACTION_UP, 100, 600);
        // A touch made while a shot is flying must leave its horizontal speed as it was.
        assertEquals(speedx, game.ballShoot.speedx, 0);
        assertEquals(1, game.ballsUsed);
        frames(18);
        // Once the shot lands, the cannon's direction is back at 0.
        assertEquals(0, game.cannon.getDirection(), 0.01);
        assertEquals(before + 1, balls());
        assertEquals(Ball.BALL_STONE, game.ballBoard.ballBoard[4][4].ballType);
        // A new shot waits at 90% of the screen height.
        assertEquals(game.ScreenHeight() * 0.9f, game.ballShoot.y, 0.5);
    }

    @Test
    public void aShotBouncesOffTheSideWall() {
        playLevel(0);
        board(new int[] {0, 0, BLUE});
        game.ballShoot.changeType(RED);
        drag(360, 1000, 720, 1000 - 720 * 0.36f); // 70 degrees to the right
        boolean bounced = false;
        // The loop stops as soon as vertical speed is 0, meaning the shot has settled, or after 20
        // frames.
        for (int i = 0; i < 20 && game.ballShoot.speedy != 0; i++) {
            frames(1);
            // The shot started to the right, so a negative horizontal speed means the side wall
            // turned it back.
            bounced |= game.ballShoot.speedx < 0;
        }
        assertTrue(bounced);
        // The RED shot does not match the lone BLUE ball, so both stay.
        assertEquals(2, balls());
    }

    @Test
    public void threeOfAColourPopForOneEachWithAMessageEachAndOnlyCoinsLeftWins() {
        playLevel(0);
        board(new int[] {3, 0, RED}, new int[] {4, 0, RED}, new int[] {8, 0, Ball.BALL_COIN});
        game.ballShoot.changeType(RED);
        shoot(360, 600, 10);
        // The two reds on the board plus the red shot make three, at one point each.
        assertEquals(3, game.score);
        assertEquals(3, Inside.messages(game.messageManager));
        // While the pop messages still show, the level is not yet over.
        assertFalse(game.game_over);
        frames(40);
        assertEquals(1, balls());
        assertEquals(0, Inside.messages(game.messageManager));
        // After 40 frames only the coin is left, and a board with only coins counts as a win.
        assertTrue(game.gameOverWin);
        assertEquals(game.GAMEOVER, game.state);
    }

    @Test
    public void twoOfAColourStay() {
        playLevel(0);
        board(new int[] {3, 0, RED}, new int[] {8, 0, BLUE});
        game.ballShoot.changeType(RED);
        shoot(360, 600, 30);
        assertEquals(0, game.score);
        // Two reds do not pop, so the red shot sits beside the board's red and blue: 3 balls.
        assertEquals(3, balls());
    }

    @Test
    public void ballsLeftHangingFallAndMoreThanTenGiveTheBonusOnce() {
        playLevel(0);
        int[][] balls = new int[20][];
        for (int i = 0; i < 9; i++)
            balls[i] = new int[] {i, 0, RED};
        int[][] hanging = {{0, 1}, {1, 1}, {2, 1}, {6, 1}, {7, 1}, {8, 1}, {0, 2}, {1, 2}, {5, 2}, {6, 2}, {7, 2}};
        for (int i = 0; i < 11; i++)
            balls[9 + i] = new int[] {hanging[i][0], hanging[i][1], i == 4 ? Ball.BALL_STONE : BLUE};
        board(balls);
        game.ballShoot.changeType(RED);
        shoot(360, 600, 40);
        // 9 reds plus the shot pop for 10, the 11 freed balls fall for 11, and the bonus for more
        // than ten falling adds 10: 31.
        assertEquals(10 + 11 + 10, game.score);
        assertEquals(0, balls());
        assertTrue(game.gameOverWin);
    }

    @Test
    public void aCoinTouchedByTheShotIsCollectedAndSaved() {
        playLevel(0);
        board(new int[] {4, 0, Ball.BALL_COIN}, new int[] {0, 0, BLUE});
        game.ballShoot.changeType(RED);
        shoot(360, 600, 20);
        assertEquals(1, game.coins);
        // The collected coin is also written to the "scores" preferences under "coins".
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("scores", Context.MODE_PRIVATE).getInt("coins", 0));
        assertTrue(shadowOf(game.audio.sp).wasResourcePlayed(R.raw.coin));
    }

    @Test
    public void aFallingCoinIsCollected() {
        playLevel(0);
        board(new int[] {3, 0, RED}, new int[] {4, 0, RED}, new int[] {3, 1, Ball.BALL_COIN}, new int[] {8, 0, BLUE});
        game.ballShoot.changeType(RED);
        shoot(380, 600, 40);
        assertEquals(1, game.coins);
        // Only the three reds score; the fallen coin adds a coin but no points, and the blue at
        // (8,0) stays.
        assertEquals(3, game.score);
        assertEquals(1, balls());
    }

    /** Slides the power-up out and taps its buy button. */
    void buy(com.cybetix.nudge.Instance drawer, com.cybetix.nudge.Instance button) {
        tap(drawer.x + 10, drawer.y + 10);
        // The drawer must have slid fully open before the buy button is tapped at its new
        // position.
        assertEquals(game.openPosition, drawer.x, 0);
        tap(button.x, button.y);
    }

    @Test
    public void ironBallCostsFourAndPopsWhatItPassesThrough() {
        playLevel(0);
        game.addCoins(5);
        board(new int[] {4, 0, RED}, new int[] {4, 1, BLUE}, new int[] {0, 0, BLUE});
        buy(game.btn_powerup_ironball, game.btn_buy_powerup_ironball);
        assertEquals(Ball.BALL_IRON, game.ballShoot.ballType);
        // 5 coins minus the cost of 4 leaves 1.
        assertEquals(1, game.coins);
        shoot(370, 600, 40);
        // The iron shot pops both the red and the blue in column 4, leaving only the blue at
        // (0,0).
        assertEquals(1, balls());
    }

    @Test
    public void multicolourBallCostsTwoAndTakesTheColourThatPopsMost() {
        playLevel(0);
        game.addCoins(2);
        board(new int[] {3, 0, BLUE}, new int[] {4, 0, RED}, new int[] {5, 0, RED}, new int[] {0, 0, BLUE});
        buy(game.btn_powerup_multicolorball, game.btn_buy_powerup_multicolorball);
        assertEquals(Ball.BALL_MULTICOLOR, game.ballShoot.ballType);
        assertEquals(0, game.coins);
        shoot(360, 600, 40);
        // Taking red pops three balls, while blue would make only two, so red is chosen; both
        // blues remain.
        assertEquals(2, balls());
        assertEquals(3, game.score);
    }

    @Test
    public void moveUpCostsFiveAndTooFewCoinsSpendNothing() {
        playLevel(0);
        game.addCoins(5);
        game.ballBoard.setYOffset(200);
        buy(game.btn_powerup_moveup, game.btn_buy_powerup_moveup);
        // Moving up takes the offset from 200 back to within 5 of 0, and spends all 5 coins.
        assertEquals(0, game.ballBoard.getYOffset(), 5);
        assertEquals(0, game.coins);
        // Clearing the sound record means the reject check sees only the second purchase.
        shadowOf(game.audio.sp).clearPlayed();
        int type = game.ballShoot.ballType;
        buy(game.btn_powerup_ironball, game.btn_buy_powerup_ironball);
        assertEquals(type, game.ballShoot.ballType);
        assertEquals(0, game.coins);
        assertTrue(shadowOf(game.audio.sp).wasResourcePlayed(R.raw.reject));
    }

    @Test
    public void theBoardCreepsDownAndPastEightyPercentTheLevelIsLost() {
        playLevel(2);
        float offset = game.ballBoard.getYOffset();
        frames(30);
        // Each frame moves the board down by ScreenHeight × LEVEL_SPEED[2] × 0.00001, so 30 frames
        // move it 30 times that.
        assertEquals(30 * game.ScreenHeight() * Configuration.LEVEL_SPEED[2] * 0.00001f, game.ballBoard.getYOffset() - offset, 0.05);
        // Shifts the offset by the gap between the lowest ball and 80% of the screen height, less
        // 0.2, so the lowest ball sits just above the losing line.
        game.ballBoard.setYOffset(game.ScreenHeight() * 0.8f - game.ballBoard.getLowestBallY() + game.ballBoard.getYOffset() - 0.2f);
        assertFalse(game.game_over);
        frames(30);
        // Another 30 frames of creep carry the lowest ball past the line, and the level is lost.
        assertTrue(game.game_over);
        assertEquals(game.GAMEOVER, game.state);
        assertFalse(game.gameOverWin);
    }

    @Test
    public void backInPlayAsksWhetherToLeave() {
        playLevel(0);
        assertTrue(Inside.musicPlaying(game.audio));
        back();
        assertEquals(game.RESTART, game.state);
        // Asking whether to leave pauses the music, and answering no resumes it.
        assertFalse(Inside.musicPlaying(game.audio));
        tapCentre(game.btn_no);
        assertEquals(game.GAMEPLAY, game.state);
        assertTrue(Inside.musicPlaying(game.audio));
        back();
        back();
        // A second back cancels the question the first one opened.
        assertEquals(game.GAMEPLAY, game.state);
        back();
        tapCentre(game.btn_yes);
        assertEquals(game.MENU, game.state);
        frames(10);
        // After 10 frames on the menu, the play button has finished scaling and has a real width.
        assertTrue(game.btn_play.isNormalScale());
        assertNotEquals(0, game.btn_play.getWidth());
    }
}
