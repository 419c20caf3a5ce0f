/*
 * Drives the game to its game-over screen and checks what follows: saved stars and the next level
 * unlocked, leaderboard score and achievements, interstitial counting, restart and next, the like
 * and share buttons with their failure paths, exporting the board as level data, progress kept
 * across relaunches, and music following the app's lifecycle. winLevel rewrites the board so that
 * a single shot wins.
 */
package com.cybetix.shooteroriginal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cybetix.nudge.Inside;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class GameOverTest extends GameHost {

    /** Plays the level with its top five rows red, and pops them all with one red shot. */
    void winLevel(int level) {
        playLevel(level);
        // Cell i goes to column i % 9 and row i / 9, covering columns 0 to 8 of rows 0 to 4; for
        // example, i = 10 is column 1, row 1. board empties every other cell.
        int[][] reds = new int[45][];
        for (int i = 0; i < 45; i++)
            reds[i] = new int[] {i % 9, i / 9, Ball.BALL1};
        board(reds);
        // Giving the shot the same type means that one hit connects to all 45 balls.
        game.ballShoot.changeType(Ball.BALL1);
        // Aims through (360, 600) and lets the shot fly for 60 frames, about two seconds.
        shoot(360, 600, 60);
    }

    @Test
    public void aWinSavesStarsUnlocksTheNextLevelAndReportsScoreAndAchievements() {
        launch();
        // Index 6 is locked before the win, so its unlocked state afterwards comes from winning
        // index 5.
        game.levelManager.getLevelButtons()[6].setLock(true);
        winLevel(5);
        assertEquals(game.GAMEOVER, game.state);
        assertTrue(game.gameOverWin);
        assertEquals(46 + 10, game.score);
        assertEquals(3, game.getStars());
        assertFalse(game.levelManager.getLevelButtons()[6].islocked);
        // The score of 56 checked above must also be the leaderboard's top score.
        assertEquals(56, game.leaderboardmanager.getTopScore(game.getString(R.string.leaderboard_id)));
        for (int id : new int[] {R.string.Achievement_level6, R.string.Achievement_5sec, R.string.Achievement_5bubbles})
            assertTrue(game.leaderboardmanager.achievements.contains(game.getString(id)));
        // Only the achievements named above may be awarded; the level 12 one must not be.
        assertFalse(game.leaderboardmanager.achievements.contains(game.getString(R.string.Achievement_level12)));
        back();
        assertEquals(game.MENU, game.state);
        // Reopening the level menu must show the 3 saved stars on the won level's button.
        tap(game.btn_play.x, game.btn_play.y);
        assertEquals(3, game.levelManager.getLevelButtons()[5].stars);
    }

    @Test
    public void everySecondGameOverAsksForAnInterstitialAndStillEnds() {
        winLevel(0);
        // After the first game over the counter is 1. The loss below is the second game over,
        // which must reset the counter to 0 and still reach GAMEOVER.
        assertEquals(1, game.ad_counter);
        tapCentre(game.btn_restart);
        assertEquals(game.GAMEPLAY, game.state);
        // Setting the board offset to a full screen height makes the level lost within the next 30
        // frames.
        game.ballBoard.setYOffset(game.ScreenHeight());
        frames(30);
        assertEquals(game.GAMEOVER, game.state);
        assertEquals(0, game.ad_counter);
    }

    @Test
    public void restartAndNextStartALevel() {
        winLevel(0);
        tapCentre(game.btn_restart);
        assertEquals(game.GAMEPLAY, game.state);
        assertEquals(0, game.levelManager.getCurrentLevel());
        assertEquals(balls(), 36);
        game.ballBoard.setYOffset(game.ScreenHeight());
        frames(30);
        // next still starts level 1 after this loss, because the earlier win of level 0 unlocked
        // it.
        tapCentre(game.btn_next);
        assertEquals(game.GAMEPLAY, game.state);
        assertEquals(1, game.levelManager.getCurrentLevel());
    }

    @Test
    public void noNextLevelAfterTheLast() {
        launch();
        // The last level's index is length - 1; there is no level after it to unlock.
        game.levelManager.setCurrentLevel(Configuration.BALL_PATTERN.length - 1);
        assertFalse(game.levelManager.isnextLevelUnlocked());
    }

    @Test
    public void likeOpensTheFacebookPageOrSaysItCannot() {
        winLevel(0);
        frames(70); // the like button slides in after two seconds
        assertEquals(0, game.btn_like.y, 0);
        tap(game.btn_like.x, game.btn_like.getHeight() / 2);
        assertEquals(Uri.parse("https://www.facebook.com/" + game.getString(R.string.facebook_page_name)),
                shadowOf(game).getNextStartedActivity().getData());
        // checkActivities(true) makes Robolectric refuse intents that no activity can handle, so
        // the second tap takes the failure path and toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(game.btn_like.x, game.btn_like.getHeight() / 2);
        assertEquals(game.getString(R.string.unable_to_reach_page), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAsksForStorageThenSharesTheScreenshot() throws Exception {
        winLevel(0);
        tapCentre(game.btn_share);
        // Without the permission, the first tap only requests it; Robolectric records the request
        // as a started ACTION_REQUEST_PERMISSIONS activity.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(game).getNextStartedActivity().getAction());
        // A denial must start nothing.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        // The grant is recorded before the callback. The chooser that follows wraps the send
        // intent in EXTRA_INTENT.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(game).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A decoded width equal to the screen width shows the whole screen was captured.
        assertEquals(game.ScreenWidth(), BitmapFactory.decodeStream(new FileInputStream(image.getPath())).getWidth());
        File file = new File(image.getPath());
        // Replacing the file with a directory of the same path makes the next write fail. With the
        // permission now held, sharing goes straight to the write, which toasts the error message
        // containing the path.
        assertTrue(file.delete() && file.mkdir());
        tapCentre(game.btn_share);
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(file.getPath()));
    }

    @Test
    public void shareLevelDataSharesTheBoardAsLevelData() {
        playLevel(3);
        game.shareLevelData();
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        Map<String, Integer> types = new HashMap<>();
        // Export name t stands for ball type t - 1, so the first name maps to type -1.
        for (int t = 0; t < Configuration.LEVEL_CREATION_EXPORT_BALL_NAME.length; t++)
            types.put(Configuration.LEVEL_CREATION_EXPORT_BALL_NAME[t], t - 1);
        // The rows are the text between the first { and the last }, one per line; there must be
        // 12.
        String[] rows = text.substring(text.indexOf('{') + 1, text.lastIndexOf('}')).trim().split("\n");
        assertEquals(12, rows.length);
        for (int j = 0; j < 12; j++) {
            // Strips trailing braces and commas, then any remaining braces, leaving 9
            // comma-separated names per row.
            String[] names = rows[j].replaceAll("[{},]+$", "").replaceAll("[{}]", "").split(",");
            for (int i = 0; i < 9; i++)
                assertEquals((int) Configuration.BALL_PATTERN[3][j][i], (int) types.get(names[i]));
        }
    }

    @Test
    public void backOnGameOverGoesToTheMenuAndTheExitQuestionCanShare() {
        winLevel(0);
        back();
        assertEquals(game.MENU, game.state);
        // Granting in advance makes the share go straight to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        playLevel(0);
        // Back during play opens the restart question (state RESTART), and its share button must
        // start the chooser while the state stays RESTART.
        back();
        tapCentre(game.btn_share);
        assertEquals(game.RESTART, game.state);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void progressLastsAcrossLaunchesAndMusicFollowsTheApp() {
        winLevel(0);
        game.addCoins(3);
        // A full teardown followed by a new launch builds a fresh activity, so coins and stars can
        // only come from saved storage.
        controller.pause().stop().destroy();
        launch();
        assertEquals(3, game.coins);
        tap(game.btn_play.x, game.btn_play.y);
        assertEquals(3, game.levelManager.getLevelButtons()[0].stars);
        tapCentre(game.levelManager.getLevelButtons()[0]);
        // Music plays in a level, stops on pause, restarts on resume and stops on destroy.
        assertTrue(Inside.musicPlaying(game.audio));
        controller.pause();
        assertFalse(Inside.musicPlaying(game.audio));
        controller.resume();
        assertTrue(Inside.musicPlaying(game.audio));
        controller.pause().stop().destroy();
        assertFalse(Inside.musicPlaying(game.audio));
    }
}
