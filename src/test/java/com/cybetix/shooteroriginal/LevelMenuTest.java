/*
 * Checks the level menu and the level tables: 21 buttons in a grid that scrolls only within its
 * bounds, a tap that starts the level with its pattern, a locked level rejected with a sound, and
 * tables whose shapes, ball counts and speeds agree.
 */
package com.cybetix.shooteroriginal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cybetix.nudge.LevelButton;

import org.junit.Test;

public class LevelMenuTest extends GameHost {

    @Test
    public void dragScrollsWithinTheGridAndATapStartsThatLevel() {
        launch();
        tap(game.btn_play.x, game.btn_play.y);
        assertEquals(game.LEVELMENU, game.state);
        LevelButton[] buttons = game.levelManager.getLevelButtons();
        assertEquals(21, buttons.length);
        // The first row's position is recorded before any scrolling.
        float top = buttons[0].y;
        // Drags 800 px upward in five moves, then lets 10 frames pass for the grid to settle.
        drag(360, 1100, 360, 300);
        frames(10);
        assertEquals(game.LEVELMENU, game.state);
        // buttons[3] begins the second row, so the row step times 7 rows (21 buttons) gives the
        // grid's height.
        float gridHeight = 7 * (buttons[3].y - buttons[0].y);
        // Scrolling stops when the grid's bottom reaches 80% of the screen height, within 1 px.
        // Example: a 200 px step makes a 1400 px grid; on a 1280 px screen it may move up 1400 -
        // 1024 = 376.
        assertEquals(top - (gridHeight - game.ScreenHeight() * 0.8f), buttons[0].y, 1); // no further than its last row
        // A drag must not leave any button grown as if pressed.
        for (LevelButton button : buttons)
            assertTrue(button.isNormalScale());
        // Dragging far downward must stop with the first row exactly where it started.
        drag(360, 300, 360, 1250);
        assertEquals(top, buttons[0].y, 0);
        drag(360, 1100, 360, 300);
        tapCentre(buttons[19]);
        assertEquals(game.GAMEPLAY, game.state);
        assertEquals(19, game.levelManager.getCurrentLevel());
        // The board is indexed [column][row], while the pattern is indexed [level][row][column].
        for (int i = 0; i < 9; i++)
            for (int j = 0; j < 12; j++)
                assertEquals(Configuration.BALL_PATTERN[19][j][i], game.ballBoard.ballBoard[i][j].ballType);
    }

    @Test
    public void aLockedLevelIsRejectedAndBackReturnsToTheMenu() {
        launch();
        tap(game.btn_play.x, game.btn_play.y);
        // The lock is set after the menu is open, on the fifth level's button.
        game.levelManager.getLevelButtons()[4].setLock(true);
        // Sounds recorded so far are cleared, so the reject check sees only this tap.
        shadowOf(game.audio.sp).clearPlayed();
        tapCentre(game.levelManager.getLevelButtons()[4]);
        assertEquals(game.LEVELMENU, game.state);
        assertTrue(shadowOf(game.audio.sp).wasResourcePlayed(R.raw.reject));
        back();
        assertEquals(game.MENU, game.state);
        frames(10);
        // A non-zero width shows the play button is visible again after returning to the menu.
        assertNotEquals(0, game.btn_play.getWidth());
    }

    @Test
    public void everyLevelIsTwelveRowsOfNineAndCanBeWon() {
        assertEquals(21, Configuration.BALL_PATTERN.length);
        assertEquals(21, Configuration.LEVEL_SPEED.length);
        for (int level = 0; level < 21; level++) {
            int balls = 0;
            assertEquals(12, Configuration.BALL_PATTERN[level].length);
            for (int j = 0; j < 12; j++) {
                assertEquals(9, Configuration.BALL_PATTERN[level][j].length);
                for (int type : Configuration.BALL_PATTERN[level][j]) {
                    assertTrue(j > 0 || type != Ball.BALL_STONE); // a stone only falls
                    // Empty cells and coins are not counted; each level's expected score must
                    // equal the count of the other balls.
                    if (type != Ball.NO_BALL && type != Ball.BALL_COIN)
                        balls++;
                }
            }
            assertEquals(balls, Configuration.LEVEL_EXPECTED_SCORE[level]);
            // Speeds must strictly increase from one level to the next.
            assertTrue(level == 0 || Configuration.LEVEL_SPEED[level] > Configuration.LEVEL_SPEED[level - 1]);
        }
    }
}
