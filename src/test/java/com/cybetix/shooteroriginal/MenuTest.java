/*
 * Checks the main menu: loading with saved coins, the mute toggle silencing button sounds, the
 * rate prompt on every fifth play with its store and cancel paths, the sign-in error from
 * leaderboard and achievements, and leaving through the exit button or the back key.
 */
package com.cybetix.shooteroriginal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends GameHost {

    @Test
    public void startLoadsThenShowsMainMenuWithSavedCoins() {
        // Puts 7 coins into the "scores" preferences before launch. commit writes synchronously,
        // so the launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("scores", Context.MODE_PRIVATE).edit().putInt("coins", 7).commit();
        launch();
        assertEquals(100, game.getLoadingPercent());
        assertEquals(game.MENU, game.state);
        assertEquals(7, game.coins);
        assertTrue(game.btn_play.isNormalScale());
    }

    @Test
    public void soundButtonMutesAndUnmutes() {
        launch();
        tapCentre(game.btn_sound);
        // assertSame requires the off sprite object itself, not an equal copy.
        assertSame(game.sound_off_sprite, game.btn_sound.sprite);
        // Sounds recorded so far are cleared, so the check below sees only the next tap.
        shadowOf(game.audio.sp).clearPlayed();
        tap(game.btn_play.x, game.btn_play.y);
        // While muted, the tap must not play the button sound.
        assertFalse(shadowOf(game.audio.sp).wasResourcePlayed(R.raw.button));
        back();
        tapCentre(game.btn_sound);
        assertSame(game.sound_on_sprite, game.btn_sound.sprite);
        tap(game.btn_play.x, game.btn_play.y);
        assertTrue(shadowOf(game.audio.sp).wasResourcePlayed(R.raw.button));
    }

    @Test
    public void everyFifthPlayAsksToRateAndAcceptOpensTheStore() {
        launch();
        // Four rounds of play and back must show no dialog.
        for (int i = 0; i < 4; i++) {
            tap(game.btn_play.x, game.btn_play.y);
            assertEquals(game.LEVELMENU, game.state);
            back();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The fifth play stays on the menu and shows the rate dialog instead of the level menu;
        // the play button must also be back at full size after 10 frames.
        tap(game.btn_play.x, game.btn_play.y);
        assertEquals(game.MENU, game.state);
        frames(10);
        assertTrue(game.btn_play.isNormalScale());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.rate_title), shadowOf(dialog).getTitle().toString());
        // Accepting must open the store page for the app's package; frames(1) lets any posted work
        // run first.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(1);
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=com.cybetix.shooteroriginal", store.getDataString());
    }

    @Test
    public void rateWithoutAStoreShowsTheErrorAndCancelCloses() {
        launch();
        // With activities checked, no store can take the intent, so accepting must toast the error
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int i = 0; i < 5; i++) {
            tap(game.btn_play.x, game.btn_play.y);
            back();
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(1);
        assertEquals(game.getString(R.string.unable_to_reach_market), ShadowToast.getTextOfLatestToast());
        // Another five plays bring the dialog back, so the prompt recurs rather than appearing
        // once.
        for (int i = 0; i < 5; i++) {
            tap(game.btn_play.x, game.btn_play.y);
            back();
        }
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling must close the dialog and start nothing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        frames(1);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void leaderboardAndAchievementsAnswerThatNobodyIsSignedIn() {
        launch();
        // Nobody is signed in under the test, so the leaderboard button must toast the sign-in
        // error.
        tapCentre(game.btn_leaderboard);
        assertEquals(game.getString(R.string.google_Play_signed_in_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tapCentre(game.btn_achievments);
        // For achievements, only the presence of some toast is checked.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitButtonAndBackKeyLeaveTheGame() {
        launch();
        // The exit button must finish the activity; a fresh launch then checks the back key on the
        // menu.
        tapCentre(game.btn_exit);
        assertTrue(game.isFinishing());
        launch();
        back();
        assertTrue(game.isFinishing());
    }
}
