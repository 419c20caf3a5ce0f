/*
 * Plays short sound effects through a SoundPool (up to eight at once) and one looping music track
 * through a MediaPlayer. The mute flag is checked each time an effect is played, while for music
 * it sets the player's volume to zero or one.
 */
package com.cybetix.nudge;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

/** Looping music and sound effects, with a master mute. */
public class Audio {
	public SoundPool sp;
	MediaPlayer music;
	boolean muted = false;

	public Audio(Screen screen, int musicId) {
		sp = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME).build()).build();
		music = MediaPlayer.create(screen, musicId);
		music.setLooping(true);
	}

	public void playSoundFX(int soundId) {
		if (!muted)
			sp.play(soundId, 1, 1, 1, 0, 1);
	}

	public void playRandomSoundFX(int[] soundIds) {
		// Math.random() is in [0, 1), so the index runs from 0 to length - 1; for example, with 3
		// ids and a draw of 0.7 the index is 2.
		playSoundFX(soundIds[(int) (Math.random() * soundIds.length)]);
	}

	public void PlayMusic() {
		music.start();
	}

	public void StopMusic() {
		if (music.isPlaying())
			music.pause();
		// Rewinding after the pause makes the next PlayMusic start from the beginning instead of
		// where it stopped.
		music.seekTo(0);
	}

	public void PauseMusic() {
		if (music.isPlaying())
			music.pause();
	}

	public void unPauseMusic() {
		music.start();
	}

	/** Silences music and effects, or brings them back; true when now muted. */
	public boolean toggleMasterMute() {
		muted = !muted;
		// Music is muted by volume, not paused, so it keeps playing and unmuting brings it back at
		// its current position.
		music.setVolume(muted ? 0 : 1, muted ? 0 : 1);
		return muted;
	}
}
