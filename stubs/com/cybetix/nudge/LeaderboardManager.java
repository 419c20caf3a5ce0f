// Stand-in for Play Games sign-in, leaderboards and achievements, which are not here: nobody is
// ever signed in. Best scores and unlocked achievements are kept only while the game runs.
package com.cybetix.nudge;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LeaderboardManager {
	Activity activity;
	String signInErrorText;
	public final Map<String, Integer> topScores = new HashMap<String, Integer>();
	public final Set<String> achievements = new HashSet<String>();

	public LeaderboardManager(Activity activity, String appId, String[] leaderboardIds, String signedInText,
			String signInErrorText) {
		this.activity = activity;
		this.signInErrorText = signInErrorText;
	}

	public void OpenLeaderboard(String leaderboardId) {
		Toast.makeText(activity, signInErrorText, Toast.LENGTH_LONG).show();
	}

	public void OpenAchievements() {
		Toast.makeText(activity, signInErrorText, Toast.LENGTH_LONG).show();
	}

	public void unlockAchievement(String achievementId) {
		achievements.add(achievementId);
	}

	public void updateScore(int score, boolean onlyIfBetter, String leaderboardId) {
		if (!onlyIfBetter || score > getTopScore(leaderboardId))
			topScores.put(leaderboardId, score);
	}

	public int getTopScore(String leaderboardId) {
		Integer score = topScores.get(leaderboardId);
		return score == null ? 0 : score;
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
